package com.bratenor.core.qual;

/**
 * The quality thresholds the core judges a connection by (static, shared by the AP manager and
 * the network tests), and the Wi-Fi quality of an RSSI.
 */
public class WfApQuality
{
	/** Least time between two latency test cycles. */
	public static long mLatencyThresholdTimeMili;
	/** A latency above this is bad. */
	public static long mLatencyThresholdMili;
	/** Below this average receive rate the connection is idle enough to test. */
	public static long mRxThresholdBps;
	/** The RSSI at and below which the Wi-Fi quality is 0 (the server's policy rssi_min). */
	public static int mRssiMin;
	/** The RSSI at and above which the Wi-Fi quality is 100 (the server's policy rssi_max). */
	public static int mRssiMax;

	static
	{
		InitStatic();
	}

	private WfApQuality()
	{
	}

	/** Sets the defaults; the core factory calls it before anything reads them. */
	public static void InitStatic()
	{
		mLatencyThresholdTimeMili = 60000L;
		mLatencyThresholdMili = 2000L;
		mRxThresholdBps = 10000L;
		mRssiMin = -90;
		mRssiMax = -50;
	}

	/** 0..100 from the RSSI, linear between mRssiMin and mRssiMax. */
	public static int WiFiQuality(int rssi_dBm)
	{
		if (rssi_dBm <= mRssiMin)
			return 0;
		if (rssi_dBm >= mRssiMax || mRssiMax <= mRssiMin)
			return 100;
		return (rssi_dBm - mRssiMin) * 100 / (mRssiMax - mRssiMin);
	}
}
