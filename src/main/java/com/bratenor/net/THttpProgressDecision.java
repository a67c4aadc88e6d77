package com.bratenor.net;

/**
 * Answer of a WfHttpDataReceiverItf callback: go on with the request, or stop it. A stopped request
 * still ends with HttpDataReceiver_OnComplete.
 */
public enum THttpProgressDecision {
	HPD_CONTINUE,
	HPD_CANCEL
}
