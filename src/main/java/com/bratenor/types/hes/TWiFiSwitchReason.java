/*
 * Maps switch reasons to the ids 0 through 8 and back; FromIntToEnum walks values() and throws
 * WfException for anything else, so a negative number or 9 fails.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TWiFiSwitchReason {
	WSR_EXTERNAL_POWER_SUPPLY(0),
	WSR_FAVORITE_LOCATION(1),
	WSR_PUBLIC_LOCATION(2),
	WSR_CELL_CONN_LOST(3),
	WSR_INTERNATIONAL_ROAMING(4),
	WSR_WEFI_START(5),					// We switch WiFi when WeFi opens ...
	WSR_PROBING_NEW_LOCATION(6),
	WSR_WIFI_OPTIONS_EXHAUSTED(7),
	WSR_PROBING_NEW_TIME(8);
    private int mId;
	public static TWiFiSwitchReason FromIntToEnum(int value) throws WfException {
		for (TWiFiSwitchReason c : TWiFiSwitchReason.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TWiFiSwitchReason: " + value);
	}
	/**
	 * Ids here equal ordinals, but callers should store this value so that reordering the
	 * constants cannot change stored numbers.
	 */
	public int FromEnumToInt() { return mId; }
    TWiFiSwitchReason(int id) {mId = id;}
}
