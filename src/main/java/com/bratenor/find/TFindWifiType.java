package com.bratenor.find;

/**
 * Where a find-Wi-Fi search looks: the local cache files, the find-Wi-Fi server, or either as
 * the hybrid choice decides.
 */
public enum TFindWifiType
{
	FWT_OFFLINE,
	FWT_ONLINE,
	FWT_HYBRID;
}
