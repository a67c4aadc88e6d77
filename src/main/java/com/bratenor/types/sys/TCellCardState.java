package com.bratenor.types.sys;

/**
 * State of the device's cellular data card, as the platform reports it to the system state manager.
 */
public enum TCellCardState
{
	;
}
