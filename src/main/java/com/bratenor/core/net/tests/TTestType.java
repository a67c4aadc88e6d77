package com.bratenor.core.net.tests;

/**
 * The network test to run next on a connection: latency, connected peers, bandwidth, or none.
 */
public enum TTestType
{
	TST_NONE,
	TST_LATENCY,
	TST_PEERS,
	TST_BANDWIDTH
}
