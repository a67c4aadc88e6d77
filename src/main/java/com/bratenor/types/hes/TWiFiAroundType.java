package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Wi-Fi ranking around the device at session start. It is stored in measurement files; WAT_UNKNOWN
 * is 0.
 */
public enum TWiFiAroundType {
	WAT_UNKNOWN(0);
    private int mId;
	public static TWiFiAroundType FromIntToEnum(int value) throws WfException {
		for (TWiFiAroundType c : TWiFiAroundType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TWiFiAroundType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TWiFiAroundType(int id) {mId = id;}
}
