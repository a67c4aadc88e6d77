package com.bratenor.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats of time stamps in the device's time zone: for screens, file names and log lines.
 */
public enum WeFiTimeType {
	TIME("HH:mm:ss"),
	TIME_CONNECTED("HH-mm-ss"),
	DATE_CONNECTED("dd-MM-yyyy"),
	MONTH_DAY_TIME_MS("MM-dd HH:mm:ss.SSS"),
	DAY_MONTH_Y_TIME_MS("dd-MM-yyyy HH:mm:ss.SSS");

	private final String m_pattern;

	private WeFiTimeType(String pattern) {
		m_pattern = pattern;
	}

	/**
	 * The current time in this format.
	 */
	public String localTimeStr() {
		return localTimeFromUtcMillis(localTimeInMillis());
	}

	/**
	 * The time utcMillis (milliseconds since the epoch) in this format.
	 */
	public String localTimeFromUtcMillis(long utcMillis) {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		return new SimpleDateFormat(m_pattern, Locale.US).format(new Date(utcMillis));
	}

	/**
	 * The device clock: milliseconds since the epoch.
	 */
	public static long localTimeInMillis() {
		return System.currentTimeMillis();
	}
}
