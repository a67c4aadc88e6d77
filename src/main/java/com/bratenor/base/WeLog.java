package com.bratenor.base;

import android.util.Log;

/**
 * The shared log channel of the common classes. Until a channel is set, lines go to Android's log
 * with the tag "WeFiLog".
 */
public class WeLog {
	static final String TAG = "WeFiLog";

	private static volatile LogChannel s_log = null;

	public static void setLog(LogChannel log) {
		s_log = log;
	}

	/**
	 * The channel set by setLog, or null.
	 */
	static LogChannel getLog() {
		return s_log;
	}

	public static void ex(Throwable t, Object... args) {
		LogChannel log = s_log;
		if (log != null) {
			log.ex(t, args);
		} else {
			Log.e(TAG, BaseUtil.buildStr(args), t);
		}
	}
}
