package com.bratenor.notif;

/**
 * A notification to show to the user: its text, its title and whether the user may clear it.
 */
public class WfNotif
{
	private final String mText;
	private final String mTitle;
	private final TNotifType mType;

	public static WfNotif Create(String text, String title, TNotifType type)
	{
		return new WfNotif(text, title, type);
	}

	private WfNotif(String text, String title, TNotifType type)
	{
		mText = text;
		mTitle = title;
		mType = type;
	}

	public String GetText()
	{
		return mText;
	}

	public String GetTitle()
	{
		return mTitle;
	}

	public TNotifType GetType()
	{
		return mType;
	}
}
