package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * Follows a WfBandwidthFinder measurement: connecting, measuring, then exactly one of success (in
 * bits per second) or failure. platformData and context are the ones given to Start.
 */
public interface WfBandwidthFinderObserverItf extends WfUnknownItf {
	public void BandwidthFinder_OnConnecting(String url, TConnType connType, WfUnknownItf platformData, WfUnknownItf context);
	public void BandwidthFinder_OnStartMeasuring(String url, TConnType connType, WfUnknownItf platformData, WfUnknownItf context);
	public void BandwidthFinder_OnSuccess(long bps, TConnType connType, WfUnknownItf platformData, WfUnknownItf context);
	public void BandwidthFinder_OnFailure(TBandwidthFailure failure, TConnType connType, WfUnknownItf platformData, WfUnknownItf context);
}
