package com.bratenor.types.sys;

/**
 * Operation mode of the device (e.g. its display mode), as the platform reports it to the system
 * state manager.
 */
public enum TDeviceOperationMode
{
	;
}
