package com.bratenor.core.impl;

import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.TInternalServiceDetectorResult;
import com.bratenor.types.TConnMode;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;

/**
 * Text of the core's enum values for the logs: the constant's name, or "null".
 */
public class WfTypeStr
{
	private WfTypeStr()
	{
	}

	public static String TInternalServiceDetectorResult_(TInternalServiceDetectorResult value)
	{
		return Name(value);
	}

	public static String TServiceDetectorResult_(TServiceDetectorResult value)
	{
		return Name(value);
	}

	public static String TCaptiveLoginType_(TCaptiveLoginType value)
	{
		return Name(value);
	}

	public static String TInitMode_(TInitMode value)
	{
		return Name(value);
	}

	public static String TDeviceOperationMode_(TDeviceOperationMode value)
	{
		return Name(value);
	}

	public static String TPowerSupply_(TPowerSupply value)
	{
		return Name(value);
	}

	public static String TScreenState_(TScreenState value)
	{
		return Name(value);
	}

	public static String TScreenLock_(TScreenLock value)
	{
		return Name(value);
	}

	public static String TWiFiCardState_(TWiFiCardState value)
	{
		return Name(value);
	}

	public static String TCellCardState_(TCellCardState value)
	{
		return Name(value);
	}

	public static String TConnMode_(TConnMode value)
	{
		return Name(value);
	}

	public static String TBatteryChargingState_(TBatteryChargingState value)
	{
		return Name(value);
	}

	private static String Name(Enum<?> value)
	{
		return (value == null) ? "null" : value.name();
	}
}
