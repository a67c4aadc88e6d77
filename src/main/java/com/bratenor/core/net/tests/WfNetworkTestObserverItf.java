package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.types.hes.TConnType;

/**
 * Told the progress and results of the network tests (latency, connected peers, bandwidth).
 */
public interface WfNetworkTestObserverItf extends WfUnknownItf
{
	public void NetworkTester_BandwidthOnConnecting(String url, TConnType connType, WfUnknownItf platformData);
	public void NetworkTester_BandwidthOnStartMeasuring(String url, TConnType connType, WfUnknownItf platformData);
	public void NetworkTester_BandwidthOnSuccess(long bps, TConnType connType, WfUnknownItf platformData);
	public void NetworkTester_BandwidthOnFailure(TBandwidthFailure failure, TConnType connType,
			WfUnknownItf platformData);
	public void NetworkTester_OnLatencyResults(long latencyMilli, TConnType connType);
	public void NetworkTester_OnConnectedPeersResults(int numOfPeers);
}
