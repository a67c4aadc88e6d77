package com.bratenor.behave;

/**
 * Measurement of a session on a connection; the base of the "no running" measurement.
 */
public class ConnMeasurement extends MsrBase
{
	protected ConnMeasurement()
	{
	}
}
