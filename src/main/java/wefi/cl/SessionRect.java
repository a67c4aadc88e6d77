package wefi.cl;

import java.io.Serializable;

/**
 * Area that a session covers, sent with the behaviour report.
 */
public class SessionRect implements Serializable
{
	private static final long serialVersionUID = 1L;
}
