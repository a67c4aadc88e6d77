package wefi.cl;

import java.io.Serializable;

/**
 * Base of the server's responses to requests (ResConnectV10).
 */
public class ResponseV10 implements Serializable
{
	private static final long serialVersionUID = 1L;
}
