package com.bratenor.srvr;

/**
 * Touch support of the device's screen, as the data supplier gives it for REGISTER (which does not
 * send it). No value is named by the code yet.
 */
public enum TTouchSupport
{
	;
}
