package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Cell technology family of the serving cell: GSM (PLMN/LAC/CID) or CDMA (SID/NID/BSID).
 */
public enum TCellTech {
	CTC_UNKNOWN(0),
	CTC_GSM(1),
	CTC_CDMA(2);
    private int mId;
	public static TCellTech FromIntToEnum(int value) throws WfException {
		for (TCellTech c : TCellTech.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCellTech: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCellTech(int id) {mId = id;}
}
