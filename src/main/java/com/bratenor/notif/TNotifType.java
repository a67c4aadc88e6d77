/*
 * Converts between two enum constants and their integer ids in both directions, throwing
 * WfException for unknown ids.
 */
package com.bratenor.notif;

import com.bratenor.xcpt.WfException;

public enum TNotifType
{
	NTP_CLEARABLE(1),
	NTP_NON_CLEARABLE(2);

	private int		mId;

	/**
	 * Scans values() in order, so 2 yields NTP_NON_CLEARABLE and 0 throws.
	 */
	public static TNotifType FromIntToEnum(int id) throws WfException
	{
		for (TNotifType	x : TNotifType.values())
		{
			if (x.mId == id)
			{
				return x;
			}
		}
		throw new WfException("Illegal TNotifType: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}
	private TNotifType (int id)
	{
		mId = id;
	}
}
