package wefi.cl;

import java.io.Serializable;

/**
 * Operating system description of the device, sent with the register and connect requests.
 */
public class OsInfoV10 implements Serializable
{
	private static final long serialVersionUID = 1L;
}
