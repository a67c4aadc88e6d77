package com.bratenor.core.impl;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.logger.WfLog;
import com.bratenor.xcpt.WfException;

/**
 * The register results (CNC, the ids the register used), kept in the confidential part of the
 * config (/wefi/confidential) so that they outlive a restart; the server id goes to
 * /wefi/runtime, where the engine reads and observes it.
 */
public class WfVolatileParams implements WfVolatileParamsItf
{
	private static final String mModule = "VolatileParams";
	private static WfVolatileParams mInstance;

	/** The one instance; it works on the config that WfConfig.Create made, which must exist. */
	public static synchronized WfVolatileParams GetInstance() throws WfException
	{
		WfConfig.GetInstance();
		if (mInstance == null)
		{
			mInstance = new WfVolatileParams();
		}
		return mInstance;
	}

	private WfVolatileParams()
	{
	}

	private static WfConfigItf Config()
	{
		return WfConfig.GetInstance();
	}

	@Override
	public synchronized long GetCnc()
	{
		return Config().GetInt64(WfConfStr.mWeFiParamsPath, WfConfStr.cnc, 0L);
	}

	@Override
	public synchronized String GetServerRegisterKey()
	{
		return Config().GetString(WfConfStr.mWeFiParamsPath, WfConfStr.server_register_key, null);
	}

	@Override
	public synchronized String GetServerMobileRegisterKey()
	{
		return Config().GetString(WfConfStr.mWeFiParamsPath, WfConfStr.server_mobile_register_key, null);
	}

	/** Zero CNC: the next server talk registers again. */
	public synchronized void ResetCnc()
	{
		try
		{
			Config().SetInt64(WfConfStr.mWeFiParamsPath, WfConfStr.cnc, 0L);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Failed to reset the CNC: " + e.toString());
		}
	}

	/** What a successful REGISTER gave and used. */
	public synchronized void SetRegisterResults(int cnc, String uniqueIdUsed, String uniqueMobileIdUsed, String serverId)
			throws WfException
	{
		Config().SetInt64(WfConfStr.mWeFiParamsPath, WfConfStr.cnc, cnc);
		if (uniqueIdUsed != null)
			Config().SetString(WfConfStr.mWeFiParamsPath, WfConfStr.server_register_key, uniqueIdUsed);
		if (uniqueMobileIdUsed != null)
			Config().SetString(WfConfStr.mWeFiParamsPath, WfConfStr.server_mobile_register_key, uniqueMobileIdUsed);
		if (serverId != null)
			Config().SetString(WfConfStr.mRuntimePath, WfConfStr.server_id, serverId);
	}
}
