package wefi.cl;

import java.io.Serializable;

/**
 * Log settings that the server sends in its connect response.
 */
public class Log implements Serializable
{
	private static final long serialVersionUID = 1L;
}
