package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * Receives the response of a request issued through WfHttpClientItf, in this order: the return code,
 * the headers, the body parts, then OnComplete exactly once. Redirections that the client follows
 * are announced by OnFollowingRedirection. context is the one given to the Issue call.
 */
public interface WfHttpDataReceiverItf extends WfUnknownItf {
	public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context);
	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl, WfUnknownItf context);
	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context);
	/** data holds length valid bytes; isLast is true on the last part of the body. */
	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context);
	public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context);
}
