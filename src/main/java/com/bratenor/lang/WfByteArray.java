package com.bratenor.lang;

import java.util.Arrays;

/**
 * A byte buffer of a fixed length. GetArray gives the buffer itself (not a copy), so callers fill
 * it in place. Two arrays are equal when they hold the same bytes.
 */
public class WfByteArray implements WfUnknownItf
{
	private final byte[] mArray;

	/**
	 * Allocates a zero-filled buffer of length bytes.
	 */
	public static WfByteArray Create(int length)
	{
		return new WfByteArray(new byte[length]);
	}

	private WfByteArray(byte[] array)
	{
		mArray = array;
	}

	public byte[] GetArray()
	{
		return mArray;
	}

	public int GetLength()
	{
		return mArray.length;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof WfByteArray))
		{
			return false;
		}
		return Arrays.equals(mArray, ((WfByteArray) o).mArray);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(mArray);
	}
}
