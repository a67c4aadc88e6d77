/*
 * Maps the eight constants to the ids 1 through 8 and back; FromIntToEnum returns the first
 * constant whose id matches and throws WfException when none does.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TUgmChoice { 
	UGC_PUBLIC (1),
	UGC_HOME (2),
	UGC_WORK (3),
	UGC_MOBILE_HOTSPOT (4),
	UGC_ONBOARD (5), 
	UGC_OTHER (6), 
	UGC_CLEAR (7), 
	UGC_BACK (8);
    private int mId;
	public static TUgmChoice FromIntToEnum(int value) throws WfException {
		for (TUgmChoice c : TUgmChoice.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TUgmChoice: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TUgmChoice(int id) {mId = id;}
}
