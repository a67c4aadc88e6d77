package com.bratenor.cache.findwifi;

import java.util.Comparator;

/**
 * Orders places by their pseudo-random key, so a cut list keeps places spread over the area.
 */
public class WfWifiPlaceRecordByRandom implements Comparator<WfWifiPlaceRecord>
{
	public static WfWifiPlaceRecordByRandom Create()
	{
		return new WfWifiPlaceRecordByRandom();
	}

	private WfWifiPlaceRecordByRandom()
	{
	}

	@Override
	public int compare(WfWifiPlaceRecord r1, WfWifiPlaceRecord r2)
	{
		return Integer.compare(r1.GetPseudoRandom(), r2.GetPseudoRandom());
	}
}
