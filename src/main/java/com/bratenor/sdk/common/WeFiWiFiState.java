package com.bratenor.sdk.common;

/**
 * The state of the Wi-Fi connection as the engine reports it.
 */
public enum WeFiWiFiState {
	UNKNOWN,
	DISABLED,
	DISABLING,
	ENABLING,
	IDLE,
	SEARCHING,
	ASSOCIATING,
	DHCP_PHASE,
	CHECKING_INTERNET,
	NO_INTERNET,
	INTERNET;
}
