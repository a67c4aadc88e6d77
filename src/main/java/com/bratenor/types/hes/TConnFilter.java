package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Connection filter a measurement was taken under. It is stored in measurement files and sent as
 * the session's connection mode.
 */
public enum TConnFilter {
	CFR_WESPOT(1);
    private int mId;
	public static TConnFilter FromIntToEnum(int value) throws WfException {
		for (TConnFilter c : TConnFilter.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TConnFilter: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TConnFilter(int id) {mId = id;}
}
