package com.bratenor.cache.findwifi;

/**
 * Names shared by the find-Wi-Fi cache's tables.
 */
public class WfFindWifiCommon
{
	private WfFindWifiCommon()
	{
	}

	/**
	 * The row id column of a table: "place" gives "place_id".
	 */
	public static String IdColumn(String table)
	{
		return table + "_id";
	}
}
