package wefi.cl;

import java.io.Serializable;

/**
 * Public information about the connected access point that the server sends in its connect response.
 */
public class PublicInfoRes implements Serializable
{
	private static final long serialVersionUID = 1L;
}
