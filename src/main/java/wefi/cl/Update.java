package wefi.cl;

import java.io.Serializable;

/**
 * Software update offer that the server sends in its connect response.
 */
public class Update implements Serializable
{
	private static final long serialVersionUID = 1L;
}
