/*
 * Pairs each authentication choice with a numeric id and a display string and converts in both
 * directions; both lookups scan values() and throw WfException when nothing matches.
 */
package com.bratenor.types.enc;

import com.bratenor.xcpt.WfException;

public enum TWpaAuthType {
	WAT_DONT_CONNECT(0, "No"),
	WAT_PEAPv0_EAP_MSCHAPv2(1, "PEAP-MSCHAPv2"),
	WAT_EAP_TTLS(2, "EAP-TTLS"),
	WAT_EAP_SIM(3, "EAP-SIM");

    private int mId;
    private String mWebString;
	public static TWpaAuthType FromIntToEnum(int value) throws WfException {
		for (TWpaAuthType c : TWpaAuthType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TWpaAuthType: " + value);
	}
	public int FromEnumToInt() { return mId; }
	public String FromEnumToWebString() { return mWebString; }
	/**
	 * Matching ignores case, so "peap-mschapv2" yields WAT_PEAPv0_EAP_MSCHAPv2; a null argument
	 * matches no constant and ends in WfException.
	 */
	public static TWpaAuthType FromWebStringToEnum(String value) throws WfException {
		for (TWpaAuthType c : TWpaAuthType.values()) {if(c.mWebString.equalsIgnoreCase(value) ) {return c;}}
		throw new WfException("Illegal TWpaAuthType: " + value);
	}

    TWpaAuthType(int id, String webString) {mId = id; mWebString = webString;}
}
