package wefi.cl;

import java.io.Serializable;

/**
 * Cellular network data of a session, sent with the behaviour report and the connect request.
 */
public class CellData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
