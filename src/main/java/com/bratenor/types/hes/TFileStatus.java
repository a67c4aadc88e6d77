/*
 * Maps the two constants to 0 and 1 and back, so FromIntToEnum(1) gives FST_FILE_UPDATED and any
 * other number throws WfException.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TFileStatus {
	FST_FILE_NOT_UPDATED(0),
	FST_FILE_UPDATED(1);
    private int mId;
	public static TFileStatus FromIntToEnum(int value) throws WfException {
		for (TFileStatus c : TFileStatus.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TFileStatus: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TFileStatus(int id) {mId = id;}
}
