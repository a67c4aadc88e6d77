package com.bratenor.types.sys;

/**
 * State of the device's Wi-Fi card, as the platform reports it to the system state manager.
 */
public enum TWiFiCardState
{
	;
}
