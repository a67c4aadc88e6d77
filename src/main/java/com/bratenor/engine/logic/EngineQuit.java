package com.bratenor.engine.logic;

/**
 * The engine's quit path as engine.logic runs it: a cache reset that asked for the quit
 * (SingleServiceContext.resetAppSettings with the quit) is carried out on the way out.
 */
public final class EngineQuit {

	private EngineQuit() {
	}

	/**
	 * Erases the cache of the reset mode SingleServiceContext holds; nothing when no reset asked.
	 */
	public static void eraseCache() {
		SingleServiceContext.getInstance().eraseCache();
	}
}
