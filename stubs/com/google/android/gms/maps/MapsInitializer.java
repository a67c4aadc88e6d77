package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Stand-in for com.google.android.gms.maps.MapsInitializer of Google Play services (the old API
 * whose initialize throws the checked GooglePlayServicesNotAvailableException), which no package
 * registry here serves. The stand-in's map needs no set-up, so initialize has nothing to do.
 */
public final class MapsInitializer {
	private MapsInitializer() {
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
		// Nothing to load: the stand-in map is a plain view of the app's own.
	}
}
