package com.bratenor.types.opn;

import com.bratenor.xcpt.WfException;

/**
 * Relation of a network's operator to the user's own operator. The id is a byte of the OPN file
 * records and of UXT files; OPN_NONE (0) means no operator information.
 */
public enum TOpnOperatorType {
	OPN_NONE(0),
	OPN_OPERATOR(1),
	OPN_PARTNER(2),
	OPN_COMPETITOR(3),
	OPN_NATIONAL_ROAMING(4),
	OPN_INTERNATIONAL_ROAMING(5),
	OPN_CORPORATE(6),
	OPN_CONGESTED_____USED_ONLY_FOR_SUMMER_2012_DEMO(7);
    private int mId;
	public static TOpnOperatorType FromIntToEnum(int value) throws WfException {
		for (TOpnOperatorType c : TOpnOperatorType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TOpnOperatorType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TOpnOperatorType(int id) {mId = id;}
}
