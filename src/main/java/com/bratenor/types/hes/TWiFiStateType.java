package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Wi-Fi state at session start. It is stored in measurement files; WST_UNKNOWN is 0.
 */
public enum TWiFiStateType {
	WST_UNKNOWN(0);
    private int mId;
	public static TWiFiStateType FromIntToEnum(int value) throws WfException {
		for (TWiFiStateType c : TWiFiStateType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TWiFiStateType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TWiFiStateType(int id) {mId = id;}
}
