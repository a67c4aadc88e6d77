package com.bratenor.sdk.common;

/**
 * The battery charge state the engine hands to the cross-platform core.
 */
public enum WeFiBatteryStatus {
	CHARGING,
	NOT_CHARGING;
}
