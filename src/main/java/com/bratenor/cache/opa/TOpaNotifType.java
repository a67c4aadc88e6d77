package com.bratenor.cache.opa;

/**
 * Notification that an OPA rule shows. Its value is the notif.TNotifType value of the notification it maps to.
 */
public enum TOpaNotifType
{
	OPT_NO_NOTIFICATION(0),
	OPT_CLEARABLE(1),
	OPT_NON_CLEARABLE(2);

	private int mId;

	public int FromEnumToInt()
	{
		return mId;
	}

	private TOpaNotifType(int id)
	{
		mId = id;
	}
}
