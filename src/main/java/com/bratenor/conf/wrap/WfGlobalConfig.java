package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/general.
 */
public class WfGlobalConfig extends WfKeyWrapper implements WfGlobalConfigItf
{
	public static WfGlobalConfig Create(WfConfigItf config)
	{
		WfGlobalConfig self = new WfGlobalConfig();
		self.Construct(config, WfConfStr.mGeneralPath);
		return self;
	}

	private WfGlobalConfig()
	{
	}

	public WfDefaultServerConfigItf GetDefaultServer() throws WfException
	{
		CheckOpen();
		return WfDefaultServerConfig.Create(mConfig);
	}
}
