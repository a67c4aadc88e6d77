package com.bratenor.srvr.hand;

import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.xcpt.WfException;

import wefi.cl.RequestV10;

/**
 * Base of the packet handlers: InitRequest allocates the packet's request, puts the session id in
 * it and lets the handler fill the rest.
 */
public abstract class HandlerBase implements HessianHandlerItf
{
	/** Status of an answer: done. */
	public static final int STATUS_OK = 0;
	/** Status of an answer: the request's session is not (or no longer) known to the server. */
	public static final int STATUS_SESSION_EXPIRED = 2;

	private static final String REQUEST_PREFIX = "Req";

	/**
	 * Creates the handler's request object (empty).
	 */
	public abstract void AllocateSpecificRequest();

	/**
	 * Fills the request object with the packet's data.
	 */
	public abstract void InitSpecificRequest() throws WfException;

	/**
	 * The answer HandleResponse last read; null before.
	 */
	public abstract Object GetGenericResponse();

	public void InitRequest(ServerTalkerDataSupplierItf supplier, String sessionId) throws WfException
	{
		AllocateSpecificRequest();
		RequestV10 request = (RequestV10) GetGenericRequest();
		request.setSessionId(sessionId);
		InitSpecificRequest();
	}

	/**
	 * The method is named after the request's class: ReqAccessV10 is sent to accessV10,
	 * ReqConnectV10 to connectV10, and so on. Called after InitRequest.
	 */
	public String GetMethodName()
	{
		String name = GetGenericRequest().getClass().getSimpleName();
		if (name.startsWith(REQUEST_PREFIX))
			name = name.substring(REQUEST_PREFIX.length());
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	public void OnResponseFailure()
	{
		// Nothing held for the packet.
	}

	/**
	 * Throws for an answer whose status is not STATUS_OK; "Session expired" for an expired session.
	 */
	protected static void CheckStatus(String packet, int status) throws WfException
	{
		if (status == STATUS_SESSION_EXPIRED)
		{
			throw new WfException("Session expired");
		}
		if (status != STATUS_OK)
		{
			throw new WfException(packet + " failed: status = " + status);
		}
	}
}
