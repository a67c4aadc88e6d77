package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * The UXT server parameters (/wefi/runtime/uxt: host, port, path, entropy) that the server hands
 * out in its ACCESS answer. It makes the key, since the ACCESS handler only fills a key that
 * exists and the file upload of the behaviour manager reads its address there, and it follows
 * the host into the behaviour meta data.
 */
public class WfUxtConfigParams implements WfConfigObserverItf
{
	private static final String mModule = "UxtConfigParams";
	private static final String UXT_PATH = "/wefi/runtime/uxt";

	/**
	 * @param behaviorMgr the behaviour manager whose reports go to the UXT server
	 */
	public static WfUxtConfigParams Create(BehaviorMgrItf behaviorMgr) throws WfException
	{
		WfUxtConfigParams self = new WfUxtConfigParams();
		self.Construct();
		return self;
	}

	private WfUxtConfigParams()
	{
	}

	private void Construct() throws WfException
	{
		WfConfigItf conf = CoreFactory.GetConfig();
		WfConfigKeyItf key = conf.CreateByAbsolutePath(UXT_PATH);
		try
		{
			key.Open();
			String host = key.GetString("host");
			if (host != null)
				WfBehaveMeta.mServerHostname = host;
		}
		finally
		{
			key.Close();
		}
		conf.AddObserver(UXT_PATH, this);
	}

	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		OnValue(fullPath, value);
	}

	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		OnValue(fullPath, newValue);
	}

	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
	}

	private void OnValue(String fullPath, WfConfigValueItf value)
	{
		if (!fullPath.endsWith("/host"))
			return;
		try
		{
			String host = value.GetString();
			WfBehaveMeta.mServerHostname = (host == null) ? "" : host;
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule, "UXT host: " + host);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Failed to read " + fullPath + ": " + e.toString());
		}
	}
}
