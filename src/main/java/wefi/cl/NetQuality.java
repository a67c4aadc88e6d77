package wefi.cl;

import java.io.Serializable;

/**
 * Quality of the network of a connection session, sent with the behaviour report.
 */
public class NetQuality implements Serializable
{
	private static final long serialVersionUID = 1L;
}
