package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/general/default_server: host, path and port, which default to
 * WfConfStr.mDefaultServerHost, WfConfStr.mDefaultServerPath and port 80.
 */
public class WfDefaultServerConfig extends WfKeyWrapper implements WfDefaultServerConfigItf
{
	private static final int DEFAULT_PORT = 80;

	public static WfDefaultServerConfig Create(WfConfigItf config)
	{
		WfDefaultServerConfig self = new WfDefaultServerConfig();
		self.Construct(config, WfConfStr.mGeneralPath + "/" + WfConfStr.default_server);
		return self;
	}

	private WfDefaultServerConfig()
	{
	}

	public String GetHost() throws WfException
	{
		return GetString(WfConfStr.host, WfConfStr.mDefaultServerHost);
	}

	public String GetPath() throws WfException
	{
		return GetString(WfConfStr.path, WfConfStr.mDefaultServerPath);
	}

	public int GetPort() throws WfException
	{
		return GetInt32(WfConfStr.port, DEFAULT_PORT);
	}
}
