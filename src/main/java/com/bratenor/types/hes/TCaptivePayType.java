package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Whether a captive access point charges for access, as the server reports it.
 */
public enum TCaptivePayType {
	;
    private int mId;
	public static TCaptivePayType FromIntToEnum(int value) throws WfException {
		for (TCaptivePayType c : TCaptivePayType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCaptivePayType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCaptivePayType(int id) {mId = id;}
}
