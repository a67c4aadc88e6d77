package com.bratenor.sdk.common;

/**
 * The connection mode of the engine: automatic (screen on or off), on a foreign network, or monitor.
 */
public enum WeFiConnectionModeType {
	AUTO_ON_SCRN_ON,
	AUTO_ON_SCRN_OFF,
	FOREIGN,
	MONITOR;
}
