package com.bratenor.types;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfUnknownItf;

import java.io.Serializable;
import java.nio.charset.Charset;

//
//* SSID (network name).
//*
//* Holds the raw SSID bytes and converts them to and from text as UTF-8.
//* Two SSIDs are equal when their bytes are equal, so the comparison is case-sensitive;
//* LowercaseValue gives the bytes for a case-insensitive comparison.
//
public class Ssid
       implements WfUnknownItf, Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Charset UTF8 = Charset.forName ("UTF-8");

	//*< Number of used bytes in mValue.
	protected int    mLength;
	//*< The SSID bytes.
	protected byte[] mValue;

	//* @name Construction
	//@{
	//* An empty SSID.
	public Ssid ()
	{
		mLength = 0;
		mValue = new byte [0];
	}
	public Ssid (Ssid other)
	{
		Set (other.mValue, other.mLength);
	}
	//@}

	//* Sets from a byte array; the first length bytes are copied.
	public void Set (byte [] value, int length)
		throws IllegalArgumentException
	{
		if (length < 0 || length > value.length)
			throw new IllegalArgumentException ("Bad SSID length: " + length);
		byte [] copy = new byte [length];
		System.arraycopy (value, 0, copy, 0, length);
		mValue = copy;
		mLength = length;
	}

	//* Gets as a byte array (exactly Length () bytes).
	final public byte [] Value () { return mValue; }

	//* Gets the length in bytes.
	public int Length () { return mLength; }

	//* A new SSID with the same bytes.
	public Ssid Duplicate ()
	{
		return new Ssid (this);
	}

	/**
	 * The bytes with ASCII letters A-Z turned to a-z, for a case-insensitive comparison of two
	 * SSIDs. Other bytes (including UTF-8 sequences) are kept as they are.
	 */
	public WfByteArray LowercaseValue ()
	{
		WfByteArray lower = WfByteArray.Create (mLength);
		byte [] dst = lower.GetArray ();
		for (int i = 0; i < mLength; ++i)
		{
			byte b = mValue [i];
			if (b >= 'A' && b <= 'Z')
				b = (byte) (b + ('a' - 'A'));
			dst [i] = b;
		}
		return lower;
	}

	//* Creates from text, encoded as UTF-8.
	public static Ssid FromString (String Str)
	{
		byte [] bytes = Str.getBytes (UTF8);
		Ssid Ret = new Ssid ();
		Ret.Set (bytes, bytes.length);
		return Ret;
	}

	//* The SSID as text, decoded as UTF-8.
	@Override
	public String toString ()
	{
		return new String (mValue, 0, mLength, UTF8);
	}

	@Override
	public boolean equals (Object rhs)
	{
		if (this == rhs)
			return true;
		if (rhs == null)
			return false;
		if (getClass () != rhs.getClass ())
			return false;
		Ssid other = (Ssid) rhs;
		if (mLength != other.mLength)
			return false;
		for (int i = 0; i < mLength; ++i)
		{
			if (mValue [i] != other.mValue [i])
				return false;
		}
		return true;
	}

	@Override
	public int hashCode ()
	{
		// Hashes the same bytes that equals compares.
		int result = 1;
		for (int i = 0; i < mLength; ++i)
			result = 31 * result + mValue [i];
		return result;
	}
}
