package com.bratenor.infra.location;

import android.location.Location;

/**
 * Holds the location listeners of one detector: a listener hands it the fix it got and asks to be
 * unregistered.
 */
interface LocationListenersHolder {
	public void unregisterLocationListener(WeFiLocationListener caller);

	public void onLocationDetected(Location loc);
}
