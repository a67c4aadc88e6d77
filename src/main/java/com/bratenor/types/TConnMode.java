package com.bratenor.types;

import com.bratenor.xcpt.WfException;

//*Root for connection mode.
public enum TConnMode
{
	WCM_AUTOMATIC    (1),   //*< Automatic connection mode.
	WCM_MANUAL       (2),   //*< Manual connection mode.
	WCM_MONITOR_MODE (3);   //*< Monitoring mode, where there is no actual connection.
	;
	/**
	 * The ids start at 1, so 0 is not a valid mode and throws WfException.
	 */
	public static TConnMode FromIntToEnum (int IntConnMode)
			throws WfException
	{
		TConnMode ConnMode;
		Search:
		{
			for (TConnMode c : values ())
			{
				if (c.mId == IntConnMode)
				{
					ConnMode = c;
					break Search;
				}
			}
			throw new WfException ("Illegal TConnMode: " + IntConnMode);
		}
		return ConnMode;
	}
	public int FromEnumToInt ()
	{
		return mId;
	}

	private int mId;
	private TConnMode (int id)
	{
		mId = id;
	}

}
