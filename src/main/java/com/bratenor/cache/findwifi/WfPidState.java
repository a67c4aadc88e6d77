package com.bratenor.cache.findwifi;

import com.bratenor.types.hes.TFileStatus;

/**
 * One row of the central database's pids table: whether the pid's file is up to date, and when
 * that was last set (GMT milliseconds).
 */
public class WfPidState
{
	public TFileStatus mFileStatus;
	public long mLastUpdate;

	public static WfPidState Create(TFileStatus fileStatus, long lastUpdate)
	{
		return new WfPidState(fileStatus, lastUpdate);
	}

	private WfPidState(TFileStatus fileStatus, long lastUpdate)
	{
		mFileStatus = fileStatus;
		mLastUpdate = lastUpdate;
	}
}
