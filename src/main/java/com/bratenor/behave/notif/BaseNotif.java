package com.bratenor.behave.notif;

/**
 * Base of the behaviour notifications: the notification's type code and the local time it happened at.
 */
public class BaseNotif
{
	private final TCode mCode;
	private long mTime;

	protected BaseNotif(TCode code)
	{
		mCode = code;
	}

	/**
	 * Stamps the notification with the local time (ms since 1970) of the event.
	 */
	protected void DoSet(long localTimeMsSince1970)
	{
		mTime = localTimeMsSince1970;
	}

	public TCode Code()
	{
		return mCode;
	}

	/**
	 * Local time (ms since 1970) of the event.
	 */
	public long Time()
	{
		return mTime;
	}
}
