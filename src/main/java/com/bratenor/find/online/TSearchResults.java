package com.bratenor.find.online;

import com.bratenor.xcpt.WfException;

public enum TSearchResults
{
	SER_EMPTY_RESULTS    	    (1),
	SER_ILLEGAL_SEARCH         	(2),
	SER_SERVER_TIMEOUT      	(3),
	SER_FEATURE_DISABLED		(4),
	SER_SUCCESS             	(5); //successfully Found some places


	// Our id and value - we can have id different that our internal ordinal()
    private int mId;

    public static TSearchResults FromIntToEnum(int id) throws WfException
    {
    	for (TSearchResults c : TSearchResults.values())
        {
            if (c.mId == id)
            {
                return c;
            }
        }
        throw new WfException("Illegal TSearchResults: " + id);
    }
	
	public int FromEnumToInt()
	{
		return mId;
	}

	private TSearchResults(int id)
	{
		mId = id;
	}
}
