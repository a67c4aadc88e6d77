package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.xcpt.WfException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The view of /wefi/runtime. Where its values live:
 * <ul>
 * <li>server_talk/talk_always (int 1 or 0, default 0), server_talk/server_talk_interval_auto_update
 * (int 1 or 0, default 1);</li>
 * <li>server_talk_interval/interval (ms, default one hour): under the path ServerTalker observes
 * (/wefi/runtime/server_talk_interval), with the name its change handler takes ("interval");</li>
 * <li>sites/0, sites/1, ... up to the first missing one, each a verification site with name, url
 * and body (the expected response body).</li>
 * </ul>
 */
public class WfRuntimeConfig extends WfKeyWrapper implements WfRuntimeConfigItf
{
	private static final long DEFAULT_SERVER_TALK_INTERVAL_MILLI = 60 * 60 * 1000L;

	public static WfRuntimeConfig Create(WfConfigItf config)
	{
		WfRuntimeConfig self = new WfRuntimeConfig();
		self.Construct(config, WfConfStr.mRuntimePath);
		return self;
	}

	private WfRuntimeConfig()
	{
	}

	public boolean GetServerTalkAlways() throws WfException
	{
		CheckOpen();
		return mConfig.GetInt32(ServerTalkPath(), WfConfStr.talk_always, 0) != 0;
	}

	public long GetServerTalkIntervalMilli() throws WfException
	{
		CheckOpen();
		return mConfig.GetInt64(ServerTalkIntervalPath(), WfConfStr.interval, DEFAULT_SERVER_TALK_INTERVAL_MILLI);
	}

	public void SetServerTalkIntervalMilli(long milli) throws WfException
	{
		CheckOpen();
		mConfig.SetInt64(ServerTalkIntervalPath(), WfConfStr.interval, milli);
	}

	public boolean GetServerTalkerIntervalAutoUpdate() throws WfException
	{
		CheckOpen();
		return mConfig.GetInt32(ServerTalkPath(), WfConfStr.server_talk_interval_auto_update, 1) != 0;
	}

	public ArrayList<WfVerificationSiteItf> GetVerSites() throws WfException
	{
		CheckOpen();
		ArrayList<WfVerificationSiteItf> sites = new ArrayList<WfVerificationSiteItf>();
		String sitesPath = WfConfStr.mRuntimePath + "/" + WfConfStr.sites;
		WfConfigKeyItf siteKey;
		int i = 0;
		while ((siteKey = mConfig.GetItemByAbsolutePath(sitesPath + "/" + i)) != null)
		{
			try
			{
				siteKey.Open();
				String body = siteKey.GetString(WfConfStr.body);
				byte[] bodyBytes = (body != null) ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
				sites.add(WfVerificationSite.CreateHome(siteKey.GetString(WfConfStr.name),
						siteKey.GetString(WfConfStr.url), bodyBytes, bodyBytes.length));
			}
			finally
			{
				siteKey.Close();
			}
			++i;
		}
		return sites;
	}

	private static String ServerTalkPath()
	{
		return WfConfStr.mRuntimePath + "/" + WfConfStr.server_talk;
	}

	private static String ServerTalkIntervalPath()
	{
		return WfConfStr.mRuntimePath + "/" + WfConfStr.server_talk_interval;
	}
}
