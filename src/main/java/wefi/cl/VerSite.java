package wefi.cl;

import java.io.Serializable;

/**
 * One verification site (internet test address) that the server sends in its connect response.
 */
public class VerSite implements Serializable
{
	private static final long serialVersionUID = 1L;
}
