package com.bratenor.srvr;

/**
 * Type of the device the application runs on, as the data supplier gives it for REGISTER.
 */
public enum TDeviceType
{
	DTP_UNKNOWN;
}
