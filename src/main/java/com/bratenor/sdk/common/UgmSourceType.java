package com.bratenor.sdk.common;

/**
 * Where a user-given venue category came from.
 */
public enum UgmSourceType {
	WEFI_VENUE,
	FOURSQUARE_VENUE;
}
