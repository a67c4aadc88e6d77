package com.bratenor.srvr.hand;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.xcpt.WfException;

/**
 * One packet of the server talk: builds its request, names its Hessian method and reads the
 * answer. ServerTalker makes one handler per packet.
 */
public interface HessianHandlerItf extends WfUnknownItf
{
	/**
	 * Builds the request, carrying the session id (null before CONNECT gave one).
	 * @throws WfException when the request cannot be built; then it is not sent
	 */
	public void InitRequest(ServerTalkerDataSupplierItf supplier, String sessionId) throws WfException;

	/**
	 * Name of the server's Hessian method for this packet.
	 */
	public String GetMethodName();

	/**
	 * The request InitRequest built.
	 */
	public Object GetGenericRequest();

	/**
	 * Reads the server's answer and passes its results on.
	 * @throws WfException when the answer tells of a failure ("Session expired" for an unknown
	 *             session)
	 */
	public void HandleResponse(Object response) throws WfException;

	/**
	 * The packet failed or was dropped (no answer, a transport failure, a failing answer).
	 */
	public void OnResponseFailure();

	/**
	 * The progress ServerTalker reports when the packet is sent.
	 */
	public TServerTalkerProgress ProgressReportCode();
}
