package com.bratenor.sdk.common;

/**
 * Who created a Wi-Fi profile.
 */
public enum WeFiProfileCreator {
	UNKNOWN,
	PROFILE_PRE_EXISTING,
	FOREIGN,
	WEFI_PUBLIC;
}
