package com.bratenor.conf;

import com.bratenor.xcpt.WfException;

/**
 * A handle on one key of WfConfig. Its values are read and written only while it is open; Close
 * writes the key's file when something changed.
 */
public class WfConfigKey implements WfConfigKeyItf
{
	private WfConfig mConfig;
	private String mPath;
	private boolean mOpen = false;

	public static WfConfigKey Create(WfConfig config, String path)
	{
		WfConfigKey self = new WfConfigKey();
		self.Construct(config, path);
		return self;
	}

	private WfConfigKey()
	{
	}

	private void Construct(WfConfig config, String path)
	{
		mConfig = config;
		mPath = path;
	}

	public void Open()
	{
		mOpen = true;
	}

	public void Close()
	{
		if (mOpen)
		{
			mOpen = false;
			mConfig.Flush(mPath);
		}
	}

	public String GetString(String name) throws WfException
	{
		CheckOpen();
		return mConfig.GetValue(mPath, name);
	}

	public Integer GetInt32(String name) throws WfException
	{
		CheckOpen();
		return WfConfigValue.ToInt32(mConfig.GetValue(mPath, name));
	}

	public void SetString(String name, String value) throws WfException
	{
		CheckOpen();
		mConfig.PutValue(mPath, name, value);
	}

	public void SetInt32(String name, int value) throws WfException
	{
		CheckOpen();
		mConfig.PutValue(mPath, name, Integer.toString(value));
	}

	public void SetInt64(String name, long value) throws WfException
	{
		CheckOpen();
		mConfig.PutValue(mPath, name, Long.toString(value));
	}

	public void RemoveValue(String name) throws WfException
	{
		CheckOpen();
		mConfig.DeleteValue(mPath, name);
	}

	private void CheckOpen() throws WfException
	{
		if (!mOpen)
		{
			throw new WfException("Config key is not open: " + mPath);
		}
	}
}
