package com.bratenor.cache.findwifi;

import com.bratenor.xcpt.WfException;

/**
 * Whether a place is indoors or outdoors. The id is the value of the find-Wi-Fi server's
 * locationType field and of the cache files.
 */
public enum TLocationType
{
	LCT_INDOOR	(0),
	LCT_OUTDOOR	(1);

	private int mId;

	public static TLocationType FromIntToEnum(int id) throws WfException
	{
		for (TLocationType c : TLocationType.values())
		{
			if (c.mId == id)
			{
				return c;
			}
		}
		throw new WfException("Illegal TLocationType: " + id);
	}

	public int FromEnumToInt()
	{
		return mId;
	}

	private TLocationType(int id)
	{
		mId = id;
	}
}
