package com.bratenor.net.fgate;

/**
 * How WfNetGlobals wraps a client or socket it allocates: not at all, counting its traffic, or
 * counting its traffic and refusing to start once the floodgate is closed.
 */
public enum TFloodgation {
	FGN_NONE,
	FGN_REPORT_ONLY,
	FGN_REPORT_AND_STOP_ON_LIMIT
}
