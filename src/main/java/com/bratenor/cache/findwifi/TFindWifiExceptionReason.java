package com.bratenor.cache.findwifi;

/**
 * Why a find-Wi-Fi search or count failed; the receiver gets it with FindWifi_OnError.
 */
public enum TFindWifiExceptionReason
{
	FWR_NO_FILES,
	FWR_NO_INTERNET,
	FWR_GENERAL_ERROR,
	FWR_NETWORK_ERROR,
	FWR_BAD_SERVER_REPLY,
	FWR_ILLEGAL_SERACH,
	FWR_FLOODGATE_LIMIT_REACHED;
}
