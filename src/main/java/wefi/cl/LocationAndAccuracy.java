package wefi.cl;

import java.io.Serializable;

/**
 * Location of a session with its accuracy, sent with the behaviour report.
 */
public class LocationAndAccuracy implements Serializable
{
	private static final long serialVersionUID = 1L;
}
