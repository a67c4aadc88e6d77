package wefi.cl;

import java.io.Serializable;

/**
 * One scanned candidate network of a session, sent with the behaviour report.
 */
public class CnrScan implements Serializable
{
	private static final long serialVersionUID = 1L;
}
