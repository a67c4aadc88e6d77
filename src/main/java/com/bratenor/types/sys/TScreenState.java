package com.bratenor.types.sys;

/**
 * Whether the device's screen is on or off.
 */
public enum TScreenState
{
	SST_SCREEN_ON,
	SST_SCREEN_OFF;
}
