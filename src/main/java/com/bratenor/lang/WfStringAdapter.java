package com.bratenor.lang;

/**
 * An immutable wrapper of a String, used as a key of hash maps and as an element of string lists.
 * Two adapters are equal when their values are equal (two null values are equal).
 */
public class WfStringAdapter implements WfUnknownItf
{
	private final String mValue;

	public static WfStringAdapter Create(String value)
	{
		return new WfStringAdapter(value);
	}

	private WfStringAdapter(String value)
	{
		mValue = value;
	}

	public String GetValue()
	{
		return mValue;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof WfStringAdapter))
		{
			return false;
		}
		String other = ((WfStringAdapter) o).mValue;
		return (mValue == null) ? (other == null) : mValue.equals(other);
	}

	@Override
	public int hashCode()
	{
		return (mValue == null) ? 0 : mValue.hashCode();
	}

	@Override
	public String toString()
	{
		return mValue;
	}
}
