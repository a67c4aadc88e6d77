package wefi.cl;

import java.io.Serializable;

/**
 * Address of the connected access point that the server sends in its connect response.
 */
public class AddressRes implements Serializable
{
	private static final long serialVersionUID = 1L;
}
