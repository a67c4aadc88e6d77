package com.bratenor.uxt.str;

import com.bratenor.lang.WfUnknownItf;

/**
 * A string of a UXT report with its hash: the report refers to the string by the hash and carries the
 * string once in its string tables.
 */
public class WfUxtStringHash implements WfUnknownItf
{
	private String mString;
	private int mHash;

	public static WfUxtStringHash Create(String str, int hash)
	{
		WfUxtStringHash self = new WfUxtStringHash(str, hash);
		return self;
	}

	private WfUxtStringHash(String str, int hash)
	{
		mString = str;
		mHash = hash;
	}

	public String GetString()
	{
		return mString;
	}

	public int GetHash()
	{
		return mHash;
	}
}
