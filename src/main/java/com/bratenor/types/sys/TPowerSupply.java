package com.bratenor.types.sys;

/**
 * The device's power supply (battery or external), as the platform reports it to the system state
 * manager.
 */
public enum TPowerSupply
{
	PWS_BATTERY,
	PWS_EXTERNAL;
}
