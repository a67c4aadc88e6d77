package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Importance of a new version that the server announces.
 */
public enum TUpdateImportance {
	/** The new version is had from the store, not downloaded by the core. */
	UPI_MARKET(0);
    private int mId;
	public static TUpdateImportance FromIntToEnum(int value) throws WfException {
		for (TUpdateImportance c : TUpdateImportance.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TUpdateImportance: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TUpdateImportance(int id) {mId = id;}
}
