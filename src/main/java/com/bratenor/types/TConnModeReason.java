package com.bratenor.types;

/**
 * Why the engine runs in its current connection mode (TConnMode): fixed by the build, chosen by
 * the user or the server, or forced to monitor mode by another connection manager or another
 * WeFi instance on the device. MsrBase derives the measured session type from the pair.
 */
public enum TConnModeReason
{
	CMR_BY_BUILD,
	CMR_DECIDED_BY_USER,
	CMR_DECIDED_BY_SERVER,
	CMR_EXTERNAL_CONN_MGR,
	CMR_MULTIPLE_WEFI_INSTANCES;
}
