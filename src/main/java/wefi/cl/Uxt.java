package wefi.cl;

import java.io.Serializable;

/**
 * User-experience report settings that the server sends in its connect response.
 */
public class Uxt implements Serializable
{
	private static final long serialVersionUID = 1L;
}
