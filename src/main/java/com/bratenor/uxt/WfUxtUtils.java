package com.bratenor.uxt;

import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.uxt.TUxtOs;

public class WfUxtUtils
{
	/**
	 * Given a string - returns an integer hash value.
	 * A string is upper cased before calculating the hash. 
	 * If 'aStr' is NULL, 0 hash is returned.
	 */
	public static int	Hash(String aStr)
	{
		int retVal=0;
		
		if (null == aStr)
			return retVal;
		
		// Upper casing uses the default locale, so the same text can hash differently on devices
		// with different locales.
		aStr = aStr.toUpperCase();
		retVal = aStr.hashCode();
		
		return retVal;
	}
	
	/**
	 * Codes not listed map to AMT_UNKNOWN and log a warning at level 2 or above. A null aOsCode
	 * throws NullPointerException at the switch.
	 */
	public static TUxtOs TOsCode2TUxtOs(TOsCode aOsCode)
	{
		TUxtOs retVal;
		switch (aOsCode)
		{
			case OSC_IPHONE:
			case OSC_IPAD:
			case OSC_IPOD:
			case OSC_UNKNOWN_APPLE:
				retVal = TUxtOs.AMT_IOS;
				break;
			case OSC_ANDROID:
				retVal = TUxtOs.AMT_ANDROID;
				break;
			case OSC_WM_PPC:
			case OSC_PC_LAPTOP:
			case OSC_PC_NETBOOK:
				retVal = TUxtOs.AMT_WINDOWS;
				break;
			case OSC_WM_SMART_PHONE:
				retVal = TUxtOs.AMT_WINDOWS_MOBILE;
				break;
			default:
				retVal = TUxtOs.AMT_UNKNOWN;
				if (WfLog.mLevel >= 2)
					WfLog.Warn(module, new StringBuilder("Unsupported OS Code: ").append(aOsCode));
		}
		
		return retVal;
	}
	
	private static final String module = "UXT";
	
	
	
	/**
	 * Counts whole intervals of aIntervalFactor minutes. Factor 60 gives hours and 15 gives
	 * quarter-hours, e.g. 7,200,000 ms with factor 60 gives 2. A factor of 0 throws
	 * ArithmeticException.
	 */
	public static long HoursSinceEpoc(long aTimeStamp, long aIntervalFactor)
	{
		// 1 hour = 60 min = 60 * 60 * 1000 MSec
		// 15 minutes = 60 * 15 * 1000 MSec
		final long msecInOneHour = 60 * aIntervalFactor * 1000;
		long retVal = aTimeStamp / msecInOneHour;
		return(retVal);
	}
	
	public static long MinutesSinceEpoc(long aTimeStamp)
	{
		// 1 minutes = 60 * 1000 MSec
		final long msecInOneMin = 60 * 1000;
		long retVal = aTimeStamp / msecInOneMin;
		return(retVal);
	}

}
