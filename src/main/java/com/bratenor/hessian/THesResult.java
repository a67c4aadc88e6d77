package com.bratenor.hessian;

/**
 * Outcome of one Hessian call, as WfHesResponseHandlerItf.OnHessianResponse reports it: a
 * response arrived, no response within the call's timeout, or any other failure (connection,
 * HTTP status, a reply that is no Hessian reply, a fault the server sent).
 */
public enum THesResult
{
	WF_HES_OK,
	WF_HES_TIMEOUT,
	WF_HES_ERROR;
}
