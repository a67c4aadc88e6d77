package com.bratenor.base;

import android.util.Log;

/**
 * Gives the common classes a log channel: it forwards to the channel set in WeLog, or to Android's
 * log (tag "WeFiLog") while none is set.
 */
public class BaseLogger implements LogChannel {
	private static final BaseLogger s_logger = new BaseLogger();

	private BaseLogger() {
	}

	public static LogChannel getLogger() {
		return s_logger;
	}

	@Override
	public void d(Object... args) {
		LogChannel log = WeLog.getLog();
		if (log != null) {
			log.d(args);
		} else {
			Log.d(WeLog.TAG, BaseUtil.buildStr(args));
		}
	}

	@Override
	public void ds(Object... args) {
		LogChannel log = WeLog.getLog();
		if (log != null) {
			log.ds(args);
		} else {
			Log.d(WeLog.TAG, BaseUtil.buildStr(args) + "\n" + Log.getStackTraceString(new Throwable()));
		}
	}

	@Override
	public void e(Object... args) {
		LogChannel log = WeLog.getLog();
		if (log != null) {
			log.e(args);
		} else {
			Log.e(WeLog.TAG, BaseUtil.buildStr(args));
		}
	}

	@Override
	public void ex(Throwable t, Object... args) {
		WeLog.ex(t, args);
	}
}
