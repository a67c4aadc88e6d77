package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Importance of a new version that the server announces.
 */
public enum TUpdateImportance {
	;
    private int mId;
	public static TUpdateImportance FromIntToEnum(int value) throws WfException {
		for (TUpdateImportance c : TUpdateImportance.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TUpdateImportance: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TUpdateImportance(int id) {mId = id;}
}
