package com.bratenor.sdk.common;

/**
 * Whether an access point may be tagged by the user (UGM).
 */
public enum WeFiUgmStatus {
	UGMS_UNKNOWN_YET,
	UGMS_ALLOWED,
	UGMS_NOT_ALLOWED;
}
