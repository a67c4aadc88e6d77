package com.bratenor.cache.findwifi;

import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Receives the outcome of WfWifiFinder.FindWifi and FindWifiCount: the places, their number, or
 * the error.
 */
public interface WfFindWifiResultReceiverItf extends WfUnknownItf
{
	public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> places, TFindWifiResultType resultType);

	public void FindWifi_OnCountResults(int count, TFindWifiResultType resultType);

	public void FindWifi_OnError(TFindWifiExceptionReason reason, String message);
}
