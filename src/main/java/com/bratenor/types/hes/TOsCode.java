package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Operating system of the client. The id is sent to the server in the ACCESS request.
 */
public enum TOsCode {
	OSC_ANDROID(1),
	OSC_IPHONE(2),
	OSC_IPAD(3),
	OSC_IPOD(4),
	OSC_UNKNOWN_APPLE(5),
	OSC_WM_PPC(6),
	OSC_WM_SMART_PHONE(7),
	OSC_PC_LAPTOP(8),
	OSC_PC_NETBOOK(9);
    private int mId;
	public static TOsCode FromIntToEnum(int value) throws WfException {
		for (TOsCode c : TOsCode.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TOsCode: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TOsCode(int id) {mId = id;}
}
