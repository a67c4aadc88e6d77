package com.bratenor.sdk.common;

/**
 * A reading of the data traffic of one interface or of the host app, as the engine's traffic
 * counter takes it: the bytes received and sent since the counters began.
 */
public class TrafficMeasurement {
	private final long m_rxBytes;
	private final long m_txBytes;

	public TrafficMeasurement(long rxBytes, long txBytes) {
		m_rxBytes = rxBytes;
		m_txBytes = txBytes;
	}

	public long getRxBytes() {
		return m_rxBytes;
	}

	public long getTxBytes() {
		return m_txBytes;
	}
}
