package com.bratenor.behave.notif;

import com.bratenor.types.hes.TServerTalkStatus;

/**
 * How far a server talk got (the server talker reports its start and each packet answered).
 */
public class ServerTalkStatus extends BaseNotif
{
	private TServerTalkStatus mStatus;

	public ServerTalkStatus(long localTimeMsSince1970, TServerTalkStatus status)
	{
		super(TCode.EServerTalkStatus);
		super.DoSet(localTimeMsSince1970);
		mStatus = status;
	}

	public TServerTalkStatus Status()
	{
		return mStatus;
	}
}
