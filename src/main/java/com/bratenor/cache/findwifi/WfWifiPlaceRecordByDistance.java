package com.bratenor.cache.findwifi;

import java.util.Comparator;

/**
 * Orders places nearest first, by their venue's distance from the search center.
 */
public class WfWifiPlaceRecordByDistance implements Comparator<WfWifiPlaceRecord>
{
	public static WfWifiPlaceRecordByDistance Create()
	{
		return new WfWifiPlaceRecordByDistance();
	}

	private WfWifiPlaceRecordByDistance()
	{
	}

	@Override
	public int compare(WfWifiPlaceRecord r1, WfWifiPlaceRecord r2)
	{
		return Double.compare(r1.GetVenue().GetDistanceInMeters(), r2.GetVenue().GetDistanceInMeters());
	}
}
