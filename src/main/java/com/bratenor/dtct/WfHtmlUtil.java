package com.bratenor.dtct;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Form encoding (application/x-www-form-urlencoded, UTF-8) of captive portal field names and
 * values. The null string passes through as null.
 */
public class WfHtmlUtil
{
	private WfHtmlUtil()
	{
	}

	/** "a b&c" gives "a+b%26c". */
	public static String UrlEncode(String s)
	{
		if (s == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** "a+b%26c" gives "a b&c". */
	public static String UrlDecode(String s)
	{
		if (s == null)
		{
			return null;
		}
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
