package com.google.android.gms.common;

/**
 * Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException of Google
 * Play services, which no package registry here serves: the checked exception that
 * MapsInitializer.initialize declares. The stand-in's services are always there, so nothing
 * throws it.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;
}
