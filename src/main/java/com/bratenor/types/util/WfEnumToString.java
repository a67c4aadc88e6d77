package com.bratenor.types.util;

import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TSessType;

/**
 * Text of enum values for logs and crash reports: the constant's name, or "null".
 */
public class WfEnumToString
{
	private WfEnumToString() {}

	public static String ConnModeStr(TConnMode connMode)
	{
		return Name(connMode);
	}

	public static String ConnModeReasonStr(TConnModeReason connModeReason)
	{
		return Name(connModeReason);
	}

	public static String SessTypeStr(TSessType sessType)
	{
		return Name(sessType);
	}

	private static String Name(Enum<?> value)
	{
		return (value == null) ? "null" : value.name();
	}
}
