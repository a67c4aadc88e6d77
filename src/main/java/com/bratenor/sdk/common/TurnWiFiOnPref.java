package com.bratenor.sdk.common;

/**
 * Whether the engine turns Wi-Fi on when it starts. The int value is also the index of the
 * choice in the settings screen list.
 */
public enum TurnWiFiOnPref {
	NEVER_TURN_ON(0),
	ALWAYS_TURN_ON(1);

	private final int m_value;

	private TurnWiFiOnPref(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int value() {
		return m_value;
	}

	/** @return the constant stored as val; NEVER_TURN_ON for an unknown value */
	public static TurnWiFiOnPref fromInt(int val) {
		for (TurnWiFiOnPref c : values()) {
			if (c.m_value == val) {
				return c;
			}
		}
		return NEVER_TURN_ON;
	}
}
