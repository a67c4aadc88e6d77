package com.bratenor.sqlite;

/**
 * A column value for WfSqliteDbItf: a Long, a Double or a String.
 */
public class WfSqliteValue {
	private Object	mValue;

	public static WfSqliteValue CreateInteger(long value)
	{
		return new WfSqliteValue(Long.valueOf(value));
	}

	public static WfSqliteValue CreateReal(double value)
	{
		return new WfSqliteValue(Double.valueOf(value));
	}

	public static WfSqliteValue CreateText(String value)
	{
		return new WfSqliteValue(value);
	}

	private WfSqliteValue(Object value)
	{
		mValue = value;
	}

	/** Long for an integer, Double for a real, String for text. */
	public Object GetValue()
	{
		return mValue;
	}
}
