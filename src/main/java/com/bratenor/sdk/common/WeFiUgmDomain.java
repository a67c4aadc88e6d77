package com.bratenor.sdk.common;

/**
 * The network tags the user can choose in the UGM dialog.
 */
public enum WeFiUgmDomain {
	HOME,
	OFFICE,
	PUBLIC,
	MOBILE_HOTSPOT,
	ONBOARD,
	OTHER,
	CLEAR;
}
