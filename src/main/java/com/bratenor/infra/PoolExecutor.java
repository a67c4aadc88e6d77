package com.bratenor.infra;

/**
 * The thread pools that WeFiRunnable tasks run on. Each pool is one worker thread whose name is the
 * constant's name, so a thread can tell which pool it belongs to.
 */
public enum PoolExecutor {
	/** The engine's own work, done in order on one thread. */
	ENGINE_CORE,
	/** Background work that may wait (uploads), on a thread of the lowest priority. */
	LOW_PRIORITY
}
