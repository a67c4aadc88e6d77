package com.bratenor.core.opa;

import com.bratenor.lang.WfUnknownItf;

/**
 * The timer context of a foreground change: the application that came to the foreground and when.
 */
public class WfOpaContext implements WfUnknownItf
{
	public final String mFrgAppId;
	public final long mTimestamp;

	public static WfOpaContext Create(String frgAppId, long timestamp)
	{
		return new WfOpaContext(frgAppId, timestamp);
	}

	/**
	 * Unchecked cast of a timer context back to the OPA context it was started with.
	 */
	public static WfOpaContext UpCast(WfUnknownItf context)
	{
		return (WfOpaContext) context;
	}

	private WfOpaContext(String frgAppId, long timestamp)
	{
		mFrgAppId = frgAppId;
		mTimestamp = timestamp;
	}
}
