/*
 * Converts feature constants to the ids 1 through 6 and back; the lookup walks values() in
 * declaration order and throws WfException when no constant carries the requested id.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TFeature {
	FTR_CONN_MGR (1),
	FTR_OFFLINE_FIND_WIFI_PER_LOCATION (2),
	FTR_OFFLINE_FIND_WIFI_PER_PROVIDER (3),
	FTR_MEASUREMENTS (4),
	FTR_UXT (5),
	FTR_MEASUREMENTS_FULL (6);
    private int mId;
	public static TFeature FromIntToEnum(int value) throws WfException {
		for (TFeature c : TFeature.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TFeature: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TFeature(int id) {mId = id;}
}
