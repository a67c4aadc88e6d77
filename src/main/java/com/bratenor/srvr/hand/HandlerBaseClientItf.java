package com.bratenor.srvr.hand;

import com.bratenor.lang.WfUnknownItf;

/**
 * Callback shared by the clients of all packet handlers.
 */
public interface HandlerBaseClientItf extends WfUnknownItf
{
	/**
	 * The server gave a new session id; the next packets carry it.
	 */
	void HandlerBase_OnNewSessionId(String sessionId);
}
