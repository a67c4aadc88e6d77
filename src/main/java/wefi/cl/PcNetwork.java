package wefi.cl;

import java.io.Serializable;

/**
 * Network parameters for PCs that the server sends in its connect response.
 */
public class PcNetwork implements Serializable
{
	private static final long serialVersionUID = 1L;
}
