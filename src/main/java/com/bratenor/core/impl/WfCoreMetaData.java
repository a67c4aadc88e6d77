package com.bratenor.core.impl;

/**
 * The cross-platform core's own version.
 */
public class WfCoreMetaData
{
	private static final String mVersion = "2.0.0.94";

	private WfCoreMetaData()
	{
	}

	/** "a.b.c.d", as WfVersion.Create(String) reads it. */
	public static String GetVersion()
	{
		return mVersion;
	}
}
