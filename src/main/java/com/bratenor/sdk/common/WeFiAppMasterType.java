package com.bratenor.sdk.common;

/**
 * Whether an app that holds the engine is the master engine app.
 */
public enum WeFiAppMasterType {
	UNKNOWN;
}
