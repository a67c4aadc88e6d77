package com.bratenor.sdk.common;

/**
 * Whether there is a Wi-Fi profile for an access point, and who made it.
 */
public enum WeFiProfileStatus {
	HAS_PROFILE_NOT_CREATED_BY_WEFI;
}
