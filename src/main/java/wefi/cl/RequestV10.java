package wefi.cl;

import java.io.Serializable;

/**
 * Base of the requests sent to the server (ReqAccessV10, ReqRegisterV10, ReqConnectV10).
 */
public class RequestV10 implements Serializable
{
	private static final long serialVersionUID = 1L;
}
