package wefi.cl;

import java.io.Serializable;

/**
 * Traffic limit (floodgate) settings that the server sends in its connect response.
 */
public class Floodgate implements Serializable
{
	private static final long serialVersionUID = 1L;
}
