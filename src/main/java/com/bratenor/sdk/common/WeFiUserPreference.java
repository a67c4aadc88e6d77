package com.bratenor.sdk.common;

/**
 * The user's preference for a network.
 */
public enum WeFiUserPreference {
	UPRF_NONE,
	UPRF_BLACKLIST;
}
