package com.google.android.gms.common;

/**
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services, which no
 * package registry here serves. It keeps the one result code the map screen compares against.
 */
public final class ConnectionResult {
	/** Play services are present and usable. */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
