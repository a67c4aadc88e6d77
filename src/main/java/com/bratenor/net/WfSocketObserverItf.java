package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told by WfSocketItf.StartAsynchronously that the socket's thread runs; context is the one given to
 * StartAsynchronously.
 */
public interface WfSocketObserverItf extends WfUnknownItf {
	public void Socket_OnAsynchronousStart(WfUnknownItf context);
}
