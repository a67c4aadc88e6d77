package com.bratenor.sdk.common;

/**
 * A change of an installed package, as the engine's package receiver reports it.
 */
public enum WeFiAppChange {
	UNKNOWN,
	INSTALL,
	UPGRADE,
	UNINSTALL;
}
