package com.bratenor.net;

import java.util.ArrayList;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;

/**
 * Gets the result of a WfConnectedPeersItf test: the MAC addresses of the peers found, and an error
 * text (null when the test ran without error).
 */
public interface WfConnectedPeersObserverItf extends WfUnknownItf {
	public void ConnectedPeers_OnConnectedPeersResults(WfUnknownItf context, ArrayList<Bssid> connectedPeers, String errorHappend);
}
