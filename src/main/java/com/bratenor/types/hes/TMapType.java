/*
 * Converts map types to ids and back; the ids skip 4 and 10, so FromIntToEnum rejects both with
 * WfException, and MPT_GPS_LOCATION's id 11 differs from its ordinal 9.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TMapType {
	MPT_NOT_MAPPED(0),
	MPT_GPS_BACKBONE(1),
	MPT_MML(2),
	MPT_PARTNER(3),
	MPT_AUTO_MAP(5),
	MPT_AUTO_MAP_BY_LBS_CLASSIFICATION(6),
	MPT_LBS_CLASSIFICATION(7),
	MPT_USE_RSPECIFIED_ADDRESS(8),
	MPT_CELL_LOCATION(9),
	MPT_GPS_LOCATION(11),
	MPT_NETWORK_LOCATION(12);
    private int mId;
	public static TMapType FromIntToEnum(int value) throws WfException {
		for (TMapType c : TMapType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TMapType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TMapType(int id) {mId = id;}
}
