package com.bratenor.find.online;

import com.bratenor.xcpt.WfException;

public enum TOnlineRequestType
{
	OLR_FIND_WIFI_SEARCH    (1),
	OLR_FIND_WIFI_COUNT     (2);

	// Our id and value - we can have id different that our internal ordinal()
    private int mId;

    public static TOnlineRequestType FromIntToEnum(int id) throws WfException
    {
    	for (TOnlineRequestType c : TOnlineRequestType.values())
        {
            if (c.mId == id)
            {
                return c;
            }
        }
        throw new WfException("Illegal TOnlineRequestType: " + id);
    }
	
	public int FromEnumToInt()
	{
		return mId;
	}

	private TOnlineRequestType(int id)
	{
		mId = id;
	}
}
