package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Whether the device holds a Wi-Fi profile for an access point, and who created it.
 */
public enum TProfileStatus {
	PFS_UNKNOWN(0),
	PFS_NO_PROFILE(1),
	PFS_HAS_PROFILE_CREATED_BY_WEFI(2),
	PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI(3),
	PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT(4);
    private int mId;
	public static TProfileStatus FromIntToEnum(int value) throws WfException {
		for (TProfileStatus c : TProfileStatus.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TProfileStatus: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TProfileStatus(int id) {mId = id;}
}
