package com.bratenor.engine;

import com.bratenor.sdk.common.TrafficMeasurement;

/**
 * The traffic of one data connection since its counting began: the first reading after a clear
 * is the base, and each later reading gives the bytes received and sent since that base.
 */
public class TrafficData {

	private TrafficMeasurement m_base;
	private long m_rxBytes;
	private long m_txBytes;

	/**
	 * A reading below the base (the interface's counters were reset) becomes the new base.
	 */
	public synchronized void update(TrafficMeasurement total) {
		if (m_base == null || total.getRxBytes() < m_base.getRxBytes() || total.getTxBytes() < m_base.getTxBytes()) {
			m_base = total;
		}
		m_rxBytes = total.getRxBytes() - m_base.getRxBytes();
		m_txBytes = total.getTxBytes() - m_base.getTxBytes();
	}

	/**
	 * Starts the counting again from the next reading.
	 */
	public synchronized void clear() {
		m_base = null;
		m_rxBytes = 0;
		m_txBytes = 0;
	}

	@Override
	public synchronized String toString() {
		return "rx=" + m_rxBytes + ",tx=" + m_txBytes;
	}
}
