package com.bratenor.sdk.common;

/**
 * A signal strength level, 0 (none) to 4 (great); getValue() is the level an image shows.
 */
public enum WeFiSignalStrength {
	NONE(0),
	POOR(1),
	MODERATE(2),
	GOOD(3),
	GREAT(4);

	private final int m_value;

	private WeFiSignalStrength(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int getValue() {
		return m_value;
	}

	/** Wi-Fi RSSI limits in dBm: at or below MIN_WIFI_DBM is NONE, at or above MAX_WIFI_DBM is GREAT */
	private static final int MIN_WIFI_DBM = -100;
	private static final int MAX_WIFI_DBM = -55;

	/**
	 * Maps a signal in dBm to a level. Wi-Fi is split evenly between MIN_WIFI_DBM and MAX_WIFI_DBM;
	 * mobile uses the GSM limits (-89, -97, -103 dBm for great, good, moderate).
	 */
	public static WeFiSignalStrength convertDbmToSignalStrength(int dbm, WeFiDataConnectionType type) {
		int level;
		if (type == WeFiDataConnectionType.WIFI) {
			if (dbm <= MIN_WIFI_DBM) {
				level = 0;
			} else if (dbm >= MAX_WIFI_DBM) {
				level = 4;
			} else {
				// 1..3 over the range between the two limits
				level = 1 + (dbm - MIN_WIFI_DBM) * 3 / (MAX_WIFI_DBM - MIN_WIFI_DBM);
			}
		} else {
			if (dbm >= -89) {
				level = 4;
			} else if (dbm >= -97) {
				level = 3;
			} else if (dbm >= -103) {
				level = 2;
			} else if (dbm >= -113) {
				level = 1;
			} else {
				level = 0;
			}
		}
		return values()[level];
	}
}
