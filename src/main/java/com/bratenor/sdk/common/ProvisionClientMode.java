package com.bratenor.sdk.common;

/**
 * The client mode of the engine: active connection manager, passive monitor, or no preference.
 * Kept in settings as its int value.
 */
public enum ProvisionClientMode {
	DONT_CARE(0),
	ACTIVE_MODE(1),
	MONITOR_MODE(2);

	private final int m_value;

	private ProvisionClientMode(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int value() {
		return m_value;
	}

	/** @return the constant stored as val; DONT_CARE for an unknown value */
	public static ProvisionClientMode fromInt(int val) {
		for (ProvisionClientMode c : values()) {
			if (c.m_value == val) {
				return c;
			}
		}
		return DONT_CARE;
	}

	/** @return MONITOR_MODE for a stored monitor flag of true, ACTIVE_MODE for false */
	public static ProvisionClientMode fromBoolean(boolean monitor) {
		return monitor ? MONITOR_MODE : ACTIVE_MODE;
	}
}
