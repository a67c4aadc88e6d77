package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Whether the engine crashed during a measured session. It is stored in measurement files and
 * sent to the server; CRS_UNKNOWN is 0.
 */
public enum TCrashState {
	CRS_UNKNOWN(0),
	CRS_NO_CRASH(1);
    private int mId;
	public static TCrashState FromIntToEnum(int value) throws WfException {
		for (TCrashState c : TCrashState.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCrashState: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCrashState(int id) {mId = id;}
}
