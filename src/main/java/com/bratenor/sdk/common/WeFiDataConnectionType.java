package com.bratenor.sdk.common;

/**
 * The kind of data connection a measurement or a signal belongs to.
 */
public enum WeFiDataConnectionType {
	WIFI,
	MOBILE;
}
