package com.bratenor.infra.os.factories;

import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import java.util.List;

/**
 * The location manager calls of the location detector.
 */
public interface LocationManagerItf {
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener, Looper looper);

	public void removeUpdates(LocationListener listener);

	public boolean isProviderEnabled(String provider);

	public List<String> getProviders(boolean enabledOnly);

	public Location getLastKnownLocation(String provider);
}
