package com.bratenor.sdk.common;

/**
 * The power supply state the engine hands to the cross-platform core.
 */
public enum WeFiPowerSupply {
	BATTERY,
	EXTERNAL;
}
