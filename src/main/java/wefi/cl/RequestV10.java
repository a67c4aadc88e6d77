package wefi.cl;

import java.io.Serializable;

/**
 * Base of the requests sent to the server (ReqAccessV10, ReqRegisterV10, ReqConnectV10).
 */
public class RequestV10 implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The session the server gave in its CONNECT answer; null before it. */
	private String sessionId;

	public String getSessionId()
	{
		return this.sessionId;
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
}
