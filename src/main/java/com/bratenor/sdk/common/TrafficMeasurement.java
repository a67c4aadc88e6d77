package com.bratenor.sdk.common;

/**
 * A reading of the data traffic of one interface or of the host app, as the engine's traffic
 * counter takes it.
 */
public class TrafficMeasurement {
}
