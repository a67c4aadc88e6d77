/*
 * Converts the four constants to the ids 1 through 4 and back, and FromIntToEnum throws
 * WfException for any other id.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TUgmType {
	UGM_NOTIFICATION(1),
	UGM_TAG(2),
	UGM_RETAG(3),
	UGM_POPUP(4);
    private int mId;
	public static TUgmType FromIntToEnum(int value) throws WfException {
		for (TUgmType c : TUgmType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TUgmType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TUgmType(int id) {mId = id;}
}
