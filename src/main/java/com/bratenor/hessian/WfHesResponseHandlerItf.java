package com.bratenor.hessian;

import com.bratenor.lang.WfUnknownItf;

/**
 * Receiver of the outcome of a Hessian call (WfHesClientItf.Send). It is called once per Send,
 * unless the call was cancelled first.
 */
public interface WfHesResponseHandlerItf extends WfUnknownItf
{
	/**
	 * @param client   the client the call was sent with
	 * @param result   WF_HES_OK when response holds the server's reply
	 * @param response the reply object; null unless result is WF_HES_OK
	 * @param context  the context given to Send, unchanged (the same object)
	 */
	void OnHessianResponse(WfHesClientItf client, THesResult result, Object response, WfUnknownItf context);
}
