package com.bratenor.sdk.common;

/**
 * The state of the cellular data connection.
 */
public enum WeFiCellDataState {
	DISCONNECTED,
	CONNECTING,
	CONNECTED,
	SUSPENDED;
}
