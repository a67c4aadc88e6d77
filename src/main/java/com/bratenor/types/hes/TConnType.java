/*
 * Maps connection constants to ids, with -1 given to CNT_NONE, and back; FromIntToEnum throws
 * WfException for 0 or any other unlisted value.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TConnType {
	CNT_NONE(-1),
	CNT_WIFI(1),
	CNT_LAN(2),
	CNT_CELL(3),
	CNT_WIMAX(4);
    private int mId;
	public static TConnType FromIntToEnum(int value) throws WfException {
		for (TConnType c : TConnType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TConnType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TConnType(int id) {mId = id;}
}
