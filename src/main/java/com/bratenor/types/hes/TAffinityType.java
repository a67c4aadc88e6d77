/*
 * Converts affinity constants to the ids 1 through 5 and back; FromIntToEnum checks each constant
 * in turn and throws WfException for ids outside that range, such as 0.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TAffinityType {
	AFT_NOT_ASSIGNED(1),
	AFT_RESIDENCE(2),
	AFT_OFFICE(3),
	AFT_MY_MOBILE_HOTSPOT(4),
	AFT_LOCAL_OTHER(5);
    private int mId;
	public static TAffinityType FromIntToEnum(int value) throws WfException {
		for (TAffinityType c : TAffinityType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TAffinityType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TAffinityType(int id) {mId = id;}
}
