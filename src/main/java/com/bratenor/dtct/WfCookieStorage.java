package com.bratenor.dtct;

import com.bratenor.logger.WfLog;
import com.bratenor.net.util.WfCookieStorageItf;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cookies of one tester's detection, kept by the rules of java.net.CookieManager (domain,
 * path, expiry).
 */
public class WfCookieStorage implements WfCookieStorageItf
{
	private static final String module = "SvcDtct";

	private CookieManager mCookies;

	public static WfCookieStorage Create()
	{
		WfCookieStorage self = new WfCookieStorage();
		self.mCookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		return self;
	}

	private WfCookieStorage()
	{
	}

	public String CreateCookieHeader(String url)
	{
		StringBuilder header = new StringBuilder();
		try
		{
			Map<String, List<String>> headers = mCookies.get(new URI(url), Collections.<String, List<String>>emptyMap());
			List<String> values = headers.get("Cookie");
			if (values != null)
			{
				for (String value : values)
				{
					if (header.length() > 0)
					{
						header.append("; ");
					}
					header.append(value);
				}
			}
		}
		catch (URISyntaxException | IOException | IllegalArgumentException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "No cookies for " + url + ": " + e.getMessage());
			}
		}
		return header.toString();
	}

	public void StoreCookie(String setCookieHeader, String url)
	{
		try
		{
			mCookies.put(new URI(url), Collections.singletonMap("Set-Cookie", Collections.singletonList(setCookieHeader)));
		}
		catch (URISyntaxException | IOException | IllegalArgumentException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Cookie from " + url + " not stored: " + e.getMessage());
			}
		}
	}
}
