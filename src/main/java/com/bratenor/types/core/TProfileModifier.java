/*
 * Maps two constants to the stored ids 1 and 2 and back; FromIntToEnum scans values() and throws
 * WfException for any other id, such as 0.
 */
package com.bratenor.types.core;

import com.bratenor.xcpt.WfException;

public enum TProfileModifier {
	PFM_WEFI(1),
	PFM_EXTERNAL(2);

    private int mId;
	public static TProfileModifier FromIntToEnum(int value) throws WfException {
		for (TProfileModifier c : TProfileModifier.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TProfileModifier: " + value);
	}
	public int FromEnumToInt() { return mId; }

    TProfileModifier(int id) {mId = id;}
}
