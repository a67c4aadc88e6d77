package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Platform test that lists the peers seen on the current network (WfNetGlobals.AllocateConnectedPeers).
 * The result goes to the WfConnectedPeersObserverItf given at allocation, unless Cancel came first.
 */
public interface WfConnectedPeersItf extends WfUnknownItf {
	public void StartAsyncConnectedPeersTest(WfUnknownItf context) throws WfException;
	public void Cancel();
}
