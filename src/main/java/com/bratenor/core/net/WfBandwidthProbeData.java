package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;

/**
 * What the bandwidth test needs: the probe URL and the measurement duration from config /wefi/runtime/bandwidth
 * {bandwidth_url, bandwidth_duration (ms)}, and the current connections.
 */
public class WfBandwidthProbeData
{
	private static final String BANDWIDTH_CONFIG_PATH = "/wefi/runtime/bandwidth";
	private static final int DEFAULT_DURATION_MILLI = 10000;

	private WfCurrentConnectionsStatusItf mCurrentConnectionsStatus;

	public static WfBandwidthProbeData Create(BehaviorMgrItf behaviorMgr,
			WfCurrentConnectionsStatusItf currentConnectionsStatus)
	{
		WfBandwidthProbeData self = new WfBandwidthProbeData();
		self.mCurrentConnectionsStatus = currentConnectionsStatus;
		return self;
	}

	private WfBandwidthProbeData()
	{
	}

	/**
	 * The probe URL, null while the server has not given one.
	 */
	public String GetUrl()
	{
		String url = WfConfig.GetInstance().GetString(BANDWIDTH_CONFIG_PATH, "bandwidth_url", null);
		return (url == null || url.length() == 0) ? null : url;
	}

	public long GetMeasurementDurationInMilli()
	{
		return WfConfig.GetInstance().GetInt32(BANDWIDTH_CONFIG_PATH, "bandwidth_duration", DEFAULT_DURATION_MILLI);
	}

	public WfCurrentConnectionsStatusItf GetCurrentConnectionsStatus()
	{
		return mCurrentConnectionsStatus;
	}
}
