package com.bratenor.uxt;

/**
 * The last traffic sample of a network: its time (ms) and the received and sent byte counters then.
 */
public class WfUxtTrafficSample
{
	public long mTrafficTimestamp;
	public long mLastRx;
	public long mLastTx;
}
