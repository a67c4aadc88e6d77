package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Wi-Fi encryption mode. The id is stored in the find-Wi-Fi database and comes from the find-Wi-Fi
 * server's encType field; ENC_UNKNOWN is 0.
 */
public enum TEncMode {
	ENC_UNKNOWN(0),
	ENC_NONE(1),
	ENC_WEP(2),
	ENC_WPA(3),
	ENC_WPA2(4),
	ENC_WPA2_ENTERPRISE(5);
    private int mId;
	public static TEncMode FromIntToEnum(int value) throws WfException {
		for (TEncMode c : TEncMode.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TEncMode: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TEncMode(int id) {mId = id;}
}
