package com.bratenor.sdk.common;

/**
 * The kinds of Wi-Fi availability the engine reports, in increasing importance: the most
 * important one around is the one the notifications show.
 */
public enum WeFiWiFiAvailabilities {
	NONE,
	OPEN,
	CAPTIVE,
	APPROVED,
	SPOC,
	OPN_AVAILABLE,
	OPN_ACCEPT_TERMS,
	OPN_WRONG_CREDENTIALS;
}
