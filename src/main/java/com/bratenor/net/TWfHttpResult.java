package com.bratenor.net;

/**
 * How an HTTP request issued through WfHttpClientItf ended; given once to
 * WfHttpDataReceiverItf.HttpDataReceiver_OnComplete. Only WF_HTTP_OK means the whole response
 * arrived.
 */
public enum TWfHttpResult {
	WF_HTTP_OK,
	WF_HTTP_TIMEOUT,
	WF_HTTP_UNRESOLVED_HOST,
	WF_HTTP_CONNECTION_REFUSED,
	WF_HTTP_CONNECTION_CLOSED_BY_PEER,
	/** Any other failure, and a request stopped by HPD_CANCEL or Cancel. */
	WF_HTTP_GENERAL_ERROR
}
