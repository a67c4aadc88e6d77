package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfigItf;

/**
 * Hands out the typed views of a config: runtime, preferences, global and confidential.
 */
public class WfConfigWrapper implements WfConfigWrapperItf
{
	private WfConfigItf mConfig;

	public static WfConfigWrapper Create(WfConfigItf config)
	{
		WfConfigWrapper self = new WfConfigWrapper();
		self.Construct(config);
		return self;
	}

	private WfConfigWrapper()
	{
	}

	private void Construct(WfConfigItf config)
	{
		mConfig = config;
	}

	public WfRuntimeConfigItf GetRuntimeConfig()
	{
		return WfRuntimeConfig.Create(mConfig);
	}

	public WfPreferencesItf GetPreferencesConfig()
	{
		return WfPreferences.Create(mConfig);
	}

	public WfGlobalConfigItf GetGlobalConfig()
	{
		return WfGlobalConfig.Create(mConfig);
	}

	public WfConfidentialConfigItf GetConfidentialConfig()
	{
		return WfConfidentialConfig.Create(mConfig);
	}
}
