package com.bratenor.cache.findwifi;

import com.bratenor.types.loc.WfTileUtils;

/**
 * The pid (map tile id) that holds a location; find-Wi-Fi cache files are named by it.
 */
public class WfCurrentPid
{
	private WfCurrentPid()
	{
	}

	public static int CalculatePid(double latitude, double longitude, int zoom)
	{
		return WfTileUtils.CalculatePid(latitude, longitude, zoom);
	}
}
