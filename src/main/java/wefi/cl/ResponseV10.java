package wefi.cl;

import java.io.Serializable;

/**
 * Base of the server's responses to requests (ResConnectV10).
 */
public class ResponseV10 implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** A new session id, set by the server in its CONNECT answer. */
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
