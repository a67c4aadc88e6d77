package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Whether the cell the device uses belongs to its home network. The id is written into UXT
 * files, so it must not change.
 */
public enum TCellNetworkType {
	CNT_HOME_NETWORK(1);
    private int mId;
	public static TCellNetworkType FromIntToEnum(int value) throws WfException {
		for (TCellNetworkType c : TCellNetworkType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCellNetworkType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCellNetworkType(int id) {mId = id;}
}
