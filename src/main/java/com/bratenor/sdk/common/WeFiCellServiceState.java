package com.bratenor.sdk.common;

/**
 * The cellular service state of the phone.
 */
public enum WeFiCellServiceState {
	POWER_OFF;
}
