/*
 * Maps the four partition actions to the ids 1 through 4 and back; FromIntToEnum scans every
 * constant and throws WfException for any number outside that set.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TPartitionAction {
	PTA_DOWNLOAD(1),
	PTA_REMOVE(2),
	PTA_KEEP(3),
	PTA_EMPTY(4);
    private int mId;
	public static TPartitionAction FromIntToEnum(int value) throws WfException {
		for (TPartitionAction c : TPartitionAction.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TPartitionAction: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TPartitionAction(int id) {mId = id;}
}
