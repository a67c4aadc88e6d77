package com.bratenor.engine;

import com.bratenor.core.net.tests.WfNetworkTestObserverItf;

/**
 * Listener for the measurements the cross-platform core takes (bandwidth, latency, connected
 * peers); the engine hands it to CrossPlatformBridge.init, which gives it to the core's network
 * tests.
 */
public interface WeFiMeasurementsLstnr extends WfNetworkTestObserverItf {
}
