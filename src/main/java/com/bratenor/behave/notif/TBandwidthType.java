package com.bratenor.behave.notif;

/**
 * How a bandwidth figure was measured (Bandwidth).
 */
public enum TBandwidthType
{
	BTP_ACTIVE
}
