package com.bratenor.sdk.common;

/**
 * Why the engine is in its present connection mode.
 */
public enum WeFiConnModeReason {
	;
}
