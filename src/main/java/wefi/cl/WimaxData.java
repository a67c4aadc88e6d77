package wefi.cl;

import java.io.Serializable;

/**
 * WiMAX data of a session, sent with the behaviour report.
 */
public class WimaxData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
