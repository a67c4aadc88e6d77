package com.bratenor.sdk.common;

/**
 * The battery-optimisation choice an API client last asked for; kept in settings as its int value.
 */
public enum BatteryOptimizationStatus {
	DONT_CARE(0),
	ENABLE(1),
	DISABLE(2);

	private final int m_value;

	private BatteryOptimizationStatus(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int value() {
		return m_value;
	}

	/** @return the constant stored as val; DONT_CARE for an unknown value */
	public static BatteryOptimizationStatus fromInt(int val) {
		for (BatteryOptimizationStatus c : values()) {
			if (c.m_value == val) {
				return c;
			}
		}
		return DONT_CARE;
	}
}
