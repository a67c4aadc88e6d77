package com.bratenor.types.uxt;

import com.bratenor.xcpt.WfException;

/**
 * Operating system family written into the UXT file header; AMT_UNKNOWN is 0.
 */
public enum TUxtOs {
	AMT_UNKNOWN(0),
	AMT_ANDROID(1),
	AMT_IOS(2),
	AMT_WINDOWS(3),
	AMT_WINDOWS_MOBILE(4);
    private int mId;
	public static TUxtOs FromIntToEnum(int value) throws WfException {
		for (TUxtOs c : TUxtOs.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TUxtOs: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TUxtOs(int id) {mId = id;}
}
