package com.bratenor.core.net.tests;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told the result of a latency test: the connect time in ms (or a negative failure code), with the test's context.
 */
public interface WfLatencyObserverItf extends WfUnknownItf
{
	public void Latency_OnLatencyTestResults(long latencyTime, WfUnknownItf context);
}
