package com.bratenor.srvr.hand;

/**
 * Receiver of the ACCESS answer.
 */
public interface AccessHandlerClientItf extends HandlerBaseClientItf
{
	/**
	 * The server for the rest of the talk, and a delay (ms, 0 for none) before talking again.
	 */
	void AccessHandler_OnResults(String host, int port, int encryptedPort, String path, long delay);
}
