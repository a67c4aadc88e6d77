package com.bratenor.cache.findwifi;

import com.bratenor.xcpt.WfException;

/**
 * Order the caller asks of a search: nearest first, or spread over the area. The id is the value
 * of the find-Wi-Fi server's orderBy field.
 */
public enum TOrderBy
{
	ORB_PROXIMITY	(0),
	ORN_DISTRIBUTED	(1);

	private int mId;

	public static TOrderBy FromIntToEnum(int id) throws WfException
	{
		for (TOrderBy c : TOrderBy.values())
		{
			if (c.mId == id)
			{
				return c;
			}
		}
		throw new WfException("Illegal TOrderBy: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TOrderBy(int id)
	{
		mId = id;
	}
}
