package com.bratenor.hessian;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A Hessian RPC client for one call at a time, made by WfHesFactoryItf.AllocateHessianClient.
 */
public interface WfHesClientItf extends WfUnknownItf
{
	/**
	 * Starts calling method on the Hessian service at url with request as its one argument, and
	 * returns at once. The outcome goes to handler.OnHessianResponse, with context unchanged.
	 *
	 * @param timeoutMilli the call reports WF_HES_TIMEOUT when no reply came within it
	 * @param platformData passed through to the platform's implementation
	 * @throws WfException when the call cannot be started; then handler is not called
	 */
	void Send(String url, String method, Object request, WfHesResponseHandlerItf handler,
			long timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException;

	/**
	 * Cancels the call in progress, if any. After Cancel returns the handler is not called for it.
	 */
	void Cancel();
}
