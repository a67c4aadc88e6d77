package com.bratenor.infra.wifi;

/**
 * The Wi-Fi card's connection state, as WiFiCommands works it out from WifiManager's state, the
 * supplicant state and the IP address.
 */
public enum WiFiState {
	UNKNOWN,
	DISABLED,
	DISABLING,
	ENABLING,
	DISCONNECTED,
	ASSOCIATING,
	OBTAINING_IPADDR,
	CONNECTED
}
