/*
 * Converts category constants to sparse numeric ids and back; the ids skip values, so
 * FromIntToEnum(2) throws WfException even though 2 lies between RESTAURANT's 1 and
 * TRANSPORTATION's 3.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TCategory {
	CTG_NONE (0),
	CTG_RESTAURANT (1),
	CTG_TRANSPORTATION (3),
	CTG_LIBRARY (5),
	CTG_HOTEL (7),
	CTG_CAFE (8),
	CTG_OTHER (14),
	CTG_EDUCATION (18),
	CTG_AIRPORT (20),
	CTG_LEISURE (22),
	CTG_SHOP (26),
	CTG_MEDICAL (28),
	CTG_TOURIST (29),
	CTG_BIZ_CENTER (31),
	CTG_WEFI_PREMIUM (32),
	CTG_MUNICIPAL (33),
	CTG_PORTABLE (34),
	CTG_RESIDENTIAL_SHARED (36),
	CTG_WORKPLACE_SHARED (37),
	CTG_ONBOARD (39);
    private int mId;

	public static TCategory FromIntToEnum(int value) throws WfException {
		for (TCategory c : TCategory.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCategory: " + value);
	}
	/**
	 * Returns this id, not ordinal(): CTG_CAFE has ordinal 5 but id 8.
	 */
	public int FromEnumToInt() { return mId; }
    TCategory(int id) {mId = id;}
}
