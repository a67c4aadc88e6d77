package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * How a captive portal asks for login, as service detection measures it.
 */
public enum TCaptiveLoginType {
	CLT_UNKNOWN(0);
    private int mId;
	public static TCaptiveLoginType FromIntToEnum(int value) throws WfException {
		for (TCaptiveLoginType c : TCaptiveLoginType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCaptiveLoginType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCaptiveLoginType(int id) {mId = id;}
}
