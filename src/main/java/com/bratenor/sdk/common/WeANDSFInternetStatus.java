package com.bratenor.sdk.common;

/**
 * The internet status found on a Wi-Fi network.
 */
public enum WeANDSFInternetStatus {
	WF_CHECK_IN_PROGRESS,
	WF_INTERNET_VERIFIED,
	WF_NO_INTERNET,
	WF_CAPTIVE,
	WF_WISPR_NO_CREDENTIALS,
	WF_WISPR_WRONG_CREDENTIALS,
	WF_WISPR_FAILED_LOGIN,
	WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
}
