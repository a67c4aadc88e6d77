package com.bratenor.conf;

/**
 * One queued change of WfConfigNotifQueue: the value's full path and its old and new value (the
 * old one null on creation, the new one null on removal).
 */
public class WfConfigNotif
{
	private String mFullPath;
	private WfConfigValueItf mOldValue;
	private WfConfigValueItf mNewValue;

	public static WfConfigNotif Create(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		WfConfigNotif self = new WfConfigNotif();
		self.Construct(fullPath, oldValue, newValue);
		return self;
	}

	private WfConfigNotif()
	{
	}

	private void Construct(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		mFullPath = fullPath;
		mOldValue = oldValue;
		mNewValue = newValue;
	}

	public String GetFullPath()
	{
		return mFullPath;
	}

	public WfConfigValueItf GetOldValue()
	{
		return mOldValue;
	}

	public WfConfigValueItf GetNewValue()
	{
		return mNewValue;
	}
}
