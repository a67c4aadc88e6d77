package com.bratenor.find;

/**
 * Reported with every result so receivers know how current it is.
 */
public enum TFindWifiResultType {
	/**
	 * Offline Wifi was found, it is up to date and guaranteed to be consistent ! 
	 */
	WRT_OFFLINE_UPDATED,
	/**
	 * Offline wifi results were found but can be not in sync with online DB.
	 */
	WRT_OFFLINE_NOT_UPDATED,
	/**
	 * Online wifi results received.
	 */
	WRT_ONLINE
}
