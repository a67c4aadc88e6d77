package com.bratenor.srvr.hand;

/**
 * Receiver of the REGISTER answer.
 */
public interface RegisterHandlerClientItf extends HandlerBaseClientItf
{
	/**
	 * The CNC the server gave (never 0), the two ids the request was registered with, and the
	 * server's id.
	 */
	void RegisterHandler_OnResults(int cnc, String uniqueIdUsed, String uniqueMobileIdUsed, String serverId);
}
