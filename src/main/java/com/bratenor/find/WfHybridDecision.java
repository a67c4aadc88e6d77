/*
 * Pairs the search mode that DecideFindWifiType chose for one hybrid query with the result type to
 * report; the field defaults are replaced by the factory's arguments.
 */
package com.bratenor.find;

import com.bratenor.lang.WfUnknownItf;

public class WfHybridDecision implements WfUnknownItf
{
	public TFindWifiType mFindWifiType = TFindWifiType.FWT_OFFLINE;
	public TFindWifiResultType mResultType = TFindWifiResultType.WRT_OFFLINE_UPDATED;
	
	public static WfHybridDecision Create(TFindWifiType findWifiType, TFindWifiResultType resultType)
	{
		WfHybridDecision self=new WfHybridDecision(findWifiType, resultType);				
		return self;
	}

	private WfHybridDecision(TFindWifiType findWifiType, TFindWifiResultType resultType)
	{
		mFindWifiType = findWifiType;
		mResultType = resultType;
	}
}
