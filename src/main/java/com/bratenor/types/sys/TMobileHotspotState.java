package com.bratenor.types.sys;

/**
 * State of the device's own mobile Wi-Fi hotspot.
 */
public enum TMobileHotspotState
{
	;
}
