package com.bratenor.lang;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * String helpers of the cross-platform code: byte conversion in a named encoding, URL escaping,
 * splitting and white-space removal.
 */
public class WfStringUtils
{
	/**
	 * The value used for "no string": null.
	 */
	public static String NullString()
	{
		return null;
	}

	/**
	 * Decodes len bytes of buf from offset in the named encoding.
	 */
	public static String BytesToString(byte[] buf, int offset, int len, String encoding) throws UnsupportedEncodingException
	{
		return new String(buf, offset, len, encoding);
	}

	/**
	 * Encodes s in the named encoding into a new array of exactly the encoded length.
	 */
	public static WfByteArray GetBytes(String s, String encoding) throws UnsupportedEncodingException
	{
		byte[] bytes = s.getBytes(encoding);
		WfByteArray arr = WfByteArray.Create(bytes.length);
		System.arraycopy(bytes, 0, arr.GetArray(), 0, bytes.length);
		return arr;
	}

	/**
	 * Escapes s as a form field value (application/x-www-form-urlencoded, UTF-8): "a b&c" gives
	 * "a+b%26c".
	 */
	public static String EscapeUrl(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits s at each occurrence of the literal separator. Pieces that are empty or hold only
	 * white space are left out: "a(); b();" split at ";" gives "a()" and " b()".
	 */
	public static ArrayList<WfStringAdapter> Split(String s, String separator)
	{
		ArrayList<WfStringAdapter> list = new ArrayList<WfStringAdapter>();
		int start = 0;
		while (start <= s.length())
		{
			int end = s.indexOf(separator, start);
			if (end < 0)
			{
				end = s.length();
			}
			String piece = s.substring(start, end);
			if (piece.trim().length() != 0)
			{
				list.add(WfStringAdapter.Create(piece));
			}
			start = end + separator.length();
		}
		return list;
	}

	/**
	 * Removes all white space and control characters: " a b\r\n" gives "ab".
	 */
	public static String RemoveSpacesAndControls(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		int len = s.length();
		for (int i = 0; i < len; ++i)
		{
			char c = s.charAt(i);
			if (!Character.isWhitespace(c) && !Character.isISOControl(c) && !Character.isSpaceChar(c))
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
