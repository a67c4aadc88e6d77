/*
 * Converts session types to ids and back; id 2 is unused, so FromIntToEnum(2) throws WfException,
 * and from the third constant onward each id is one above the constant's ordinal.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TSessType {
	TST_AUTOMATIC(0),
	TST_MANUAL(1),
	TST_NOT_DECIDED_BY_WEFI(3),
	TST_MONITOR_MODE(4),
	TST_NO_RUNNING(5),
	TST_MONITOR_EXTERNAL_CONN_MGR(6),
	TST_MONITOR_MULTIPLER_WEFI_INSTANCES(7),
	TST_MONITOR_DECIDED_BY_USER(8),
	TST_MONITOR_DECIDED_BY_SERVER(9),
	TST_AUTOMATIC_DECIDED_BY_USER(10),
	TST_AUTOMATIC_DECIDED_BY_SERVER(11);
    private int mId;
	public static TSessType FromIntToEnum(int value) throws WfException {
		for (TSessType c : TSessType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TSessType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TSessType(int id) {mId = id;}
}
