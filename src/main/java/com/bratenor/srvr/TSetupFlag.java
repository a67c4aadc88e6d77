package com.bratenor.srvr;

import com.bratenor.xcpt.WfException;

/**
 * Flags of the client's setup sent in REGISTER and CONNECT: each flag is the bit at its value in
 * the request's flags (see RegisterData.RaiseSetupFlag).
 */
public enum TSetupFlag
{
	/** The client sends behaviour reports (BEHAVIOR). */
	STF_BEHAVIOR_REPORT(0),
	/** The client takes the spots of the TOPOLOGY answer. */
	STF_TOPOLOGY_SPOTS(1);

	private int mId;

	public static TSetupFlag FromIntToEnum(int value) throws WfException
	{
		for (TSetupFlag c : TSetupFlag.values())
		{
			if (c.mId == value)
				return c;
		}
		throw new WfException("Illegal TSetupFlag: " + value);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	TSetupFlag(int id)
	{
		mId = id;
	}
}
