package com.bratenor.behave.notif;

import com.bratenor.types.hes.TConnType;

/**
 * Result of a latency test on a connection type: the time (ms) a connect to the latency host took.
 */
public class Latency extends BaseNotif
{
	private TConnType mConnType;
	private long mDuration;

	public Latency(long localTimeMsSince1970, TConnType connType, long durationMilli)
	{
		super(TCode.ELatency);
		super.DoSet(localTimeMsSince1970);
		mConnType = connType;
		mDuration = durationMilli;
	}

	public TConnType ConnType()
	{
		return mConnType;
	}

	public long Duration()
	{
		return mDuration;
	}
}
