package com.bratenor.sdk.common;

/**
 * Whether the engine may turn Wi-Fi on by itself.
 */
public enum WeFiWakeUpWiFi {
	OFF,
	ON;
}
