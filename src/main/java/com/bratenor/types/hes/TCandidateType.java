/*
 * Maps the constants to the ids 0 through 3 and back, with FromIntToEnum throwing WfException for
 * any unlisted id; here each id equals the constant's ordinal.
 */
package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

public enum TCandidateType {
	CND_UNKNOWN(0),
	CND_WIFI(1),
	CND_CELL(2),
	CND_OTHER(3);
    private int mId;
	public static TCandidateType FromIntToEnum(int value) throws WfException {
		for (TCandidateType c : TCandidateType.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCandidateType: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCandidateType(int id) {mId = id;}
}
