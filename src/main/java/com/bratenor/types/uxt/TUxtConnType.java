/*
 * Maps each connection kind to a fixed integer id from 1 to 6 and back; FromIntToEnum scans every
 * constant and throws WfException for an id that none of them carries.
 */
package com.bratenor.types.uxt;

import com.bratenor.xcpt.WfException;

public enum TUxtConnType 
{
	UCT_WIFI(1),
	UCT_3GPP(2),
	UCT_3GPP2(3),
	UCT_WIMAX(4),
	UCT_NO_CONNECTION(5),
	UCT_UNKNOWN_CELL(6);

	private int mId;

	public static TUxtConnType FromIntToEnum(int value)throws WfException
	{
		for (TUxtConnType c : TUxtConnType.values())
		{
			if (c.mId == value)
				return c;
		}
		throw new WfException("Illegal TUxtConnType: " + value);
	}

	public int FromEnumToInt(){ return mId; }

	private TUxtConnType(int id)
	{
		mId = id;
	}
}
