package com.bratenor.dtct;

/**
 * Result of one internet tester as the detection transitions decide it. ServiceDetector maps it to
 * the public TServiceDetectorResult; ISDR_RESULT_UNAVAILABLE_YET means the state machine goes on.
 */
public enum TInternalServiceDetectorResult
{
	ISDR_INTERNET,
	ISDR_NO_INTERNET,
	ISDR_CAPTIVE,
	ISDR_HTML_LOGIN_FAILED,
	ISDR_ACCEPT_TERMS_FAILED,
	ISDR_WISPR_SERVER_ERROR,
	ISDR_WISPR_NEED_CREDENTIALS,
	ISDR_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN,
	ISDR_WISPR_LOGIN_REJECTED,
	ISDR_CANCELED,
	ISDR_UNDETERMINED,
	ISDR_NO_RESPONSE_FROM_ANY_TESTER,
	ISDR_RESULT_UNAVAILABLE_YET;
}
