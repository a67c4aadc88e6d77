package com.bratenor.sdk.common;

/**
 * What happened to a Wi-Fi profile (configured network).
 */
public enum WeFiProfileChange {
	PROFILE_CREATED,
	PROFILE_REMOVED;
}
