package wefi.cl;

import java.io.Serializable;

/**
 * Location of the connected access point that the server sends in its connect response.
 */
public class LocationRes implements Serializable
{
	private static final long serialVersionUID = 1L;
}
