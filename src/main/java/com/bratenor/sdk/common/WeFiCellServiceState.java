package com.bratenor.sdk.common;

/**
 * The cellular service state of the phone.
 */
public enum WeFiCellServiceState {
	POWER_OFF,
	/** The radio is on and registered on a network. */
	IN_SERVICE;
}
