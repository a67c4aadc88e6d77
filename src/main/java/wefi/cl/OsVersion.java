package wefi.cl;

import java.io.Serializable;

/**
 * Operating system version of a session, sent with the behaviour report.
 */
public class OsVersion implements Serializable
{
	private static final long serialVersionUID = 1L;
}
