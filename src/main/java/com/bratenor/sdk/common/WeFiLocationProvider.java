package com.bratenor.sdk.common;

import java.util.Locale;

/**
 * The Android location providers the engine listens to; getName() is the provider name
 * LocationManager knows.
 */
public enum WeFiLocationProvider {
	GPS,
	NETWORK,
	PASSIVE;

	/** @return the LocationManager provider name, e.g. "gps" */
	public String getName() {
		return name().toLowerCase(Locale.US);
	}
}
