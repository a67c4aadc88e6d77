package com.bratenor.types.loc;

/**
 * Where a location report came from: satellite positioning, or the network (Wi-Fi, cell, or a
 * network provider that does not say which).
 */
public enum TLocationSource
{
	LSC_GPS,
	LSC_WIFI,
	LSC_CELLULAR,
	LSC_SOME_NETWORK;
}
