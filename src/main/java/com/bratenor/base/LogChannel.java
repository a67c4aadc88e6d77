package com.bratenor.base;

/**
 * A log channel of the Android side. Each call joins its arguments into one line (see
 * BaseUtil.buildStr).
 */
public interface LogChannel {
	/**
	 * Debug line.
	 */
	void d(Object... args);

	/**
	 * Debug line followed by the stack of the caller.
	 */
	void ds(Object... args);

	/**
	 * Error line.
	 */
	void e(Object... args);

	/**
	 * Reports t, described by args.
	 */
	void ex(Throwable t, Object... args);
}
