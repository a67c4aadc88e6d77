package com.bratenor.behave.notif;

/**
 * The first run after an install or upgrade, with the version (WfVersion packed into a long) now running.
 */
public class WeFiVersionUpdate extends BaseNotif
{
	private long mVersion;

	public WeFiVersionUpdate(long localTimeMsSince1970, long version)
	{
		super(TCode.EWeFiVersionUpdate);
		super.DoSet(localTimeMsSince1970);
		mVersion = version;
	}

	public long Version()
	{
		return mVersion;
	}
}
