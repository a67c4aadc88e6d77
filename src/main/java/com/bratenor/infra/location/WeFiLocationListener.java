/*
 * Receives a location fix from an Android LocationListener callback or from a mock injection and
 * stores it in a volatile field. It then hands the fix to the listeners holder on the ENGINE_CORE
 * pool through an inner runnable. For a real fix, the listener unregisters itself from the holder
 * before submitting, so it delivers just one fix per registration; the mock path does not
 * unregister. A fix whose provider name is not network, gps, fused or passive is error-reported
 * but still delivered.
 */
package com.bratenor.infra.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiLocationProvider;

class WeFiLocationListener implements LocationListener {
    private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);;

    private WeFiLocationProvider m_provider;

    /**
     * Written on the callback thread and read by LocationChangedRunnable on a pool thread, so
     * volatile is needed for the write to be visible there. The runnable reads whatever value is
     * current when it runs, so a later fix can replace an earlier one before delivery.
     */
    private volatile Location m_currLocation;

    private LocationListenersHolder m_locationListenersHolder;

    public WeFiLocationListener(LocationListenersHolder locationListenersHolder,
            WeFiLocationProvider provider) {
        super();

        m_locationListenersHolder = locationListenersHolder;
        m_provider = provider;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Any Throwable, including one from unregistering or submitting, is reported together with
        // the location instead of being thrown back to the caller.
        try {
            LOG.d("WeFiLocationListener.onLocationChanged: ", location);
            reportUnknowProvider(location);
            m_currLocation = location;

            // unregister the listener as we'd like to get only one location
            m_locationListenersHolder.unregisterLocationListener(this);

            // deliver the location on the engine core thread pool
            LocationChangedRunnable runnable =
                    new LocationChangedRunnable(PoolExecutor.ENGINE_CORE, "Location Listener");
            runnable.submitOnThreadPool();

        } catch (Throwable t) {
            ErrorReportsMngr.errorReport(t, "Location=", location);
        }
    }

    private void reportUnknowProvider(Location location) {
        String providerName = location.getProvider();
        if (!"network".equalsIgnoreCase(providerName) && !"gps".equalsIgnoreCase(providerName)
                && !"fused".equalsIgnoreCase(providerName)
                && !"passive".equalsIgnoreCase(providerName)) {
            ErrorReportsMngr.errorReport(new Exception("Unknown Location provider name"),
                    "providerName=", providerName);
        }
    }

    void onMockLocation(Location mockLocation) {
        m_currLocation = mockLocation;

        LocationChangedRunnable runnable =
                new LocationChangedRunnable(PoolExecutor.ENGINE_CORE, "Mock Location Listener");
        runnable.submitOnThreadPool();
    }

    /**
     * Holds no location of its own; it delivers m_currLocation as read at run time and logs a
     * warning if that is still null.
     */
    private class LocationChangedRunnable extends WeFiRunnable {

        private LocationChangedRunnable(PoolExecutor executor, String actionName) {
            super(executor, actionName);
        }

        @Override
        public void onRun() throws Exception {
            Location currLocation = m_currLocation;
            if (currLocation != null) {
                m_locationListenersHolder.onLocationDetected(currLocation);
            } else {
                LOG.w("WeFiLocationListener: currLocation is null - could not resolve location!");
            }
        }
    }

    /**
     * m_provider is used only here, to describe the listener in log text.
     */
    public String toString() {
        return m_provider.toString();
    }
}
