package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Battery charging state as a measurement records it (MsrBase writes it to file and to the server).
 * BCH_UNKNOWN is 0, so a missing value reads back as unknown.
 */
public enum TBatteryChargingState {
	BCH_UNKNOWN(0),
	BCH_CHARGING(1);
    private int mId;
	public static TBatteryChargingState FromIntToEnum(int value) throws WfException {
		for (TBatteryChargingState c : TBatteryChargingState.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TBatteryChargingState: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TBatteryChargingState(int id) {mId = id;}
}
