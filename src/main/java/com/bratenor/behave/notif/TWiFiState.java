package com.bratenor.behave.notif;

/**
 * Wi-Fi state at the engine's start (WeFiStart): off, connected by the engine or connected by someone else.
 */
public enum TWiFiState
{
	EWiFiOff,
	EWiFiConnected,
	EWiFiConnectedExternally
}
