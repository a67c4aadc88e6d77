package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

import java.io.Serializable;

//
//* BSSID (MAC Address).
//* 
//* Represents BSSID and provides utility functions.
//
public class Bssid
       implements WfUnknownItf, Serializable
{
	/**
	 * Set accepts only 6-byte values and the other constructors allocate 6 bytes, so DoCopy and
	 * toLong may assume 6 bytes.
	 */
	private static final long serialVersionUID = 1L;
	// Bssid length in bytes (MAC address length)
	protected int  mLength;
	//*< The MAC-48 bytes.
	protected byte[] mValue;

	//* @name Comparison 
	//@{
	//
	//*Compares "this" with other.
	//* @return   -1 : this < other, 0 : this == other, 1 : this > other.	 
	//
	public int Compare (Bssid other) { return Compare (other.mValue, 0, other.mLength); }
	//
	//*Compares "this" with other.
	//* @return   -1 : this < other, 0 : this == other, 1 : this > other.	 
	//
	public int Compare (byte [] otherValue, int otherOffset, int otherLength)
	{
		// Bytes are compared unsigned, so 0x80 sorts after 0x7f. When one value is a prefix of the
		// other, the shorter one sorts first.
		int result;

		int len;
		if (mLength <= otherLength)
		{
			len = mLength;
			result = 0;
		}
		else
		{
			len = otherLength;
			result = 1;
		}

		for (int i = 0; i < len; ++i)
		{
			int a = (((int) mValue       [       i]) & 0xff);
			int b = (((int) otherValue [otherOffset+i]) & 0xff);
			if (a < b)
			{
				result = -1;
				break;
			}
			else if (a > b)
			{
				result = 1;
				break;
			}
		}
		if (result == 0)
		{
			if (mLength != otherLength)
			{
				if (mLength < otherLength)
					result = -1;
				else
					result = 1;
			}
		}
		return result;
	}
	//@}
	
	
	@Override
	public boolean equals (Object rhs)
	{
		if (this == rhs)
			return true;
		if (rhs == null)
			return false;
		if (getClass () != rhs.getClass ())
			return false;
		if (mLength != ((Bssid) rhs).mLength)
			return false;
		for (int i = 0; i < mLength; ++i)
		{
			if (mValue[i] != ((Bssid) rhs).mValue[i])
				return false;
		}
		return true;
	}
	
	@Override
	public int hashCode ()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result;
		// This hashes the same bytes that equals compares, so equal BSSIDs hash equally.
		for (int i = 0; i < mLength; ++i)
		{
			result *= prime;
			result += mValue[i];
		}
		return result;
	}

	//* @name Construction / Destruction
	//@{
	public Bssid () 
	{
		mLength = 6; 
		mValue = new byte [mLength];
		for (int i = 0; i < mLength; ++i)
			mValue [i] = 0;
	}
	public Bssid (byte [] value, int length)
		throws IllegalArgumentException
	{
		// Set throws IllegalArgumentException unless length is 6 and the buffer holds that many
		// bytes from offset.
		mLength = length;
		Set (value, 0, length);
	}
	public Bssid (byte [] value, int offset, int length)
			throws IllegalArgumentException
	{
		mLength = length;
		Set (value, offset, length);
	}
	
	public Bssid (Bssid other) 
	{ 
		mLength = 6; 
		mValue = new byte [mLength];
		DoCopy (other);
	}
	//@}

	//* @name Misc
	//@{
	//
	//*Assignment.
	//
	public Bssid Copy (Bssid other)
	{ 
		DoCopy (other);
		return this;
	}
	
	//* Sets from a byte array.
	public void Set (byte [] value, int length)
		throws IllegalArgumentException
	{
		Set (value, 0, length);
	}
	
	//* Sets from a byte array.
	public void Set (byte [] value, int offset, int length)
		throws IllegalArgumentException
	{
		// Checked first, so a short buffer gives IllegalArgumentException rather than an index
		// error.
		if (value.length - offset < length)
			throw new IllegalArgumentException ("BSSID exceeds beyond buffer");
		mValue = new byte [length];
		switch (length)
		{
		case 6:
			for (int i = 0; i < length; ++i)
				mValue [i] = value [i+offset] ;
			break;
		default:
			throw new IllegalArgumentException ("Bad BSSID length: " + length);
		}
		mLength = length;
	}
	
	//* Gets as a byte array.
	final public byte [] Value () { return mValue; }
	
	//* Gets the length.
	public int Length () { return mLength; }

	//* Zeros the Bssid.
	public void Zero ()
	{
		for (int i = 0; i < mLength; ++i)
			mValue[i] = 0;
	}
	//@}
	
	//*Root for padding parameters.
	public static enum TBssidPad
	{
		BSP_DONT_PAD,	//*< Don't pad with zeros the '0-to-9|A-to-F' characters.
		BSP_DO_PAD,		//*< Do pad with zeros the '0-to-9|A-to-F' characters.
	};
	
	//*Converts to string representation xx:yy:zz....
	@Override 
	public String toString () { return toString (':', TBssidPad.BSP_DO_PAD); }
	//*Converts to string representation xx:yy:zz....
	public String toString (char sep) { return toString (sep, TBssidPad.BSP_DO_PAD); }
	/**
	 * Converts to string representation xx:yy:zz....
     * Pads with zeros according to pad
	 * @param sep The Separator
	 * @return The string
	 */
	public String toString (char sep, TBssidPad pad)
	{
		String Ret_s;
		if (mLength == 0)
			Ret_s = "";
		else
		{
			// Each byte takes two hex digits plus a separator. With padding the result is
			// 00:1a:0b:3c:4d:5e, without padding 0:1a:b:3c:4d:5e, and hex is lowercase.
			StringBuilder sb = new StringBuilder (mLength*3);
			for (int i = 0; i < mLength; ++i)
			{
				int b = mValue [i];
				b &= 0xff;
				if ((pad == TBssidPad.BSP_DO_PAD) && (b < 0x10))
					sb.append ('0');
				sb.append (Integer.toHexString (b));
				sb.append (sep);
			}
			sb.deleteCharAt (sb.length () - 1);	// delete last sep.
			Ret_s = sb.toString ();
		}
		return Ret_s;
	}
	//
	//*Converts to string representation xy without a separator and padded with zeros
	//*
	//* This is most suitable for a key in a dictionary etc.
	//
	public String toStringNoSep ()
	{
		String Ret_s;
		if (mLength == 0)
			Ret_s = "";
		else
		{
			StringBuilder sb = new StringBuilder (mLength*2);
			for (int i = 0; i < mLength; ++i)
			{
				int b = mValue [i];
				b &= 0xff;
				if (b < 0x10)
					sb.append ('0');
				sb.append (Integer.toHexString (b));
			}
			Ret_s = sb.toString ();
		}
		return Ret_s;
	}
	
	//*Converts from string representation xx:yy:zz....
	public static Bssid FromString (String Str)
	{
		Bssid Ret_Ptr = null;
		int len = Str.length ();
		// Accepts 12 hex digits, or 17 characters with ':' or '-' at position 2. Anything else
		// returns null.
		if (len == 12)
			// we can accept a string without any separator
			Ret_Ptr = FromStringNoSep (Str);
		else if (len == 17)
		{
			// if string not empty and has a good character placement
			// then use it
			char sep = Str.charAt (2);
			
			if (sep == ':' || sep == '-')
			{
				byte [] mac = new byte [6];
				ZeroMac (mac);
				int strIdx = 0;
				int macIdx = 0;
				int delim = 0;

				try
				{
					// Every separator must match the one at position 2. In 17 characters, groups
					// of at most two digits leave each group exactly two digits.
					for (macIdx = 0; strIdx < len && macIdx < 6; macIdx++)
					{
						delim = Str.indexOf (sep, strIdx);
						if (delim < 0)
							delim = len;
						mac[macIdx] = ParseByte (Str, strIdx, delim);
						strIdx = delim + 1;
					}// for (macIdx
					// delim >= len means the sixth group ran to the end of the string.
					if (delim >= len  && macIdx == 6)
						Ret_Ptr = new Bssid (mac, 6);
				}
				catch (NumberFormatException E) {/* ignore */}
			}
		}
		return Ret_Ptr;
	}
	/**
	 * convert from String representing a BSSID without the connections ":"
	 * @param Str
	 * @return
	 */
	public static Bssid FromStringNoSep (String Str)
	{
		Bssid Ret_Ptr = null;
		byte [] mac = new byte [6];
		ZeroMac (mac);
		if (Str.length () == 12)
		{
			for (int i = 0; i < 6; ++ i)
			{
				try
				{
					mac[i] = ParseByte (Str, 2*i, 2*i+2);
				}
				catch (NumberFormatException E) { return Ret_Ptr; /* ignore */}
			}
			Ret_Ptr = new Bssid (mac, 6);
		}
		return Ret_Ptr;
	}

	public Bssid Duplicate ()
	{
		Bssid B = new Bssid ();
		B.DoCopy (this);
		return B;
	}
	//*Converts to long representation xxyyzz....
	public long toLong ()
	{
		// The six bytes are packed big-endian, so 00:1a:2b:3c:4d:5e gives 0x001a2b3c4d5e. The mask
		// stops negative bytes from sign-extending.
		long longBssid = 0;
		for (int i = 0; i < 6; ++i)
			longBssid = (longBssid <<  8) + (mValue[i] & 0xff);
		return longBssid;
	}
	/**
	 * This  function takes a hexadecimal character string and turns it into a byte
	 * The parsed part is 1 or 2 characters long
	 * @param Str String
	 * @param StrOff Offset in the string to start reading
	 * @param StrEnd Offset to end reading (one before)
	 * @return
	 */
	private static byte ParseByte (String Str, int StrOff, int StrEnd)
			throws NumberFormatException
	{
		int  Len = StrEnd - StrOff;
		if ((Len < 1) || (Len > 2))
			throw (new NumberFormatException ());
		// Values 0x80 to 0xff become negative bytes, so "ff" is stored as -1.
		byte Byte0 = (byte) Integer.parseInt (Str.substring (StrOff, StrEnd), 16);
		return Byte0;
	}
	private static void ZeroMac (byte[] mac)
	{
		for (int i = 0; i < 6; ++i)
			mac[i] = 0;
	}
	/**
	 * other.mLength bytes are written into the existing array, which must be at least that long.
	 */
	protected void DoCopy (Bssid other)
	{
		for (int i = 0; i < other.mLength; ++i)
			mValue [i] = other.mValue [i];
		mLength = other.mLength;
	}
}
