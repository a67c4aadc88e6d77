package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Kind of Wi-Fi beacon: an access point of an infrastructure network or an ad-hoc peer.
 */
public enum TBeaconType {
	WF_BEACON_UNKNOWN(0),
	WF_BEACON_INFRASTRUCTRE(1),
	WF_BEACON_AD_HOC(2);
    private int mId;
	public static TBeaconType FromIntToEnum(int value) throws WfException {
		for (TBeaconType c : TBeaconType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TBeaconType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TBeaconType(int id) {mId = id;}
}
