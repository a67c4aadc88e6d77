package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.xcpt.WfException;

/**
 * Base of the typed views: Open creates (when missing) and opens the view's key, Close closes it,
 * which writes the key's file.
 */
abstract class WfKeyWrapper
{
	protected WfConfigItf mConfig;
	protected WfConfigKeyItf mKey = null;
	private String mPath;

	protected void Construct(WfConfigItf config, String path)
	{
		mConfig = config;
		mPath = path;
	}

	public void Open() throws WfException
	{
		WfConfigKeyItf key = mConfig.CreateByAbsolutePath(mPath);
		key.Open();
		mKey = key;
	}

	public void Close()
	{
		if (mKey != null)
		{
			mKey.Close();
			mKey = null;
		}
	}

	protected void CheckOpen() throws WfException
	{
		if (mKey == null)
		{
			throw new WfException("Config view is not open: " + mPath);
		}
	}

	protected String GetString(String name, String defaultValue) throws WfException
	{
		CheckOpen();
		String value = mKey.GetString(name);
		return (value != null) ? value : defaultValue;
	}

	protected int GetInt32(String name, int defaultValue) throws WfException
	{
		CheckOpen();
		Integer value = mKey.GetInt32(name);
		return (value != null) ? value : defaultValue;
	}
}
