package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

/**
 * The community cache's settings, given by the platform when the core is created.
 */
public interface WfCacheConfigItf extends WfUnknownItf
{
	/**
	 * How many find-Wi-Fi files load at once; 0 or less for the find-Wi-Fi manager's default.
	 */
	public int GetMaxFindWifiFiles();
}
