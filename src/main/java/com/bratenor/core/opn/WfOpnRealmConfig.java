package com.bratenor.core.opn;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The realm settings in the config: the ids of the realms whose credentials were refused, kept in
 * /wefi/runtime/opn as a count "wrong_creds" and the ids "wrong_creds_0" .. "wrong_creds_&lt;count-1&gt;".
 */
public class WfOpnRealmConfig implements WfOpnRealmConfigItf
{
	private static final String PATH = WfConfStr.mRuntimePath + "/" + WfConfStr.opn;
	private static WfOpnRealmConfig mInstance;

	/**
	 * Needs the WfConfig to exist.
	 */
	public static synchronized WfOpnRealmConfig GetInstance()
	{
		if (mInstance == null)
		{
			mInstance = new WfOpnRealmConfig();
		}
		return mInstance;
	}

	private WfOpnRealmConfig()
	{
	}

	@Override
	public synchronized void SetWrongCredentials(String realmId, boolean wrongCredentials) throws WfException
	{
		ArrayList<String> ids = ReadIds();
		if (ids.contains(realmId) == wrongCredentials)
		{
			return;
		}
		if (wrongCredentials)
		{
			ids.add(realmId);
		}
		else
		{
			ids.remove(realmId);
		}
		WfConfigItf config = WfConfig.GetInstance();
		for (int i = 0; i < ids.size(); i++)
		{
			config.SetString(PATH, WfConfStr.wrong_creds + "_" + i, ids.get(i));
		}
		config.SetInt32(PATH, WfConfStr.wrong_creds, ids.size());
	}

	@Override
	public synchronized HashMap<WfStringAdapter, WfUnknownItf> GetWrongCredentialsRealmsList()
	{
		HashMap<WfStringAdapter, WfUnknownItf> ret = new HashMap<WfStringAdapter, WfUnknownItf>();
		for (String id : ReadIds())
		{
			ret.put(WfStringAdapter.Create(id), null);
		}
		return ret;
	}

	private static ArrayList<String> ReadIds()
	{
		WfConfigItf config = WfConfig.GetInstance();
		int count = config.GetInt32(PATH, WfConfStr.wrong_creds, 0);
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < count; i++)
		{
			String id = config.GetString(PATH, WfConfStr.wrong_creds + "_" + i, null);
			if (id != null)
			{
				ids.add(id);
			}
		}
		return ids;
	}
}
