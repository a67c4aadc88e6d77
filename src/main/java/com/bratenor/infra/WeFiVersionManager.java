package com.bratenor.infra;

/**
 * The versions this build carries: the engine's version and the version of the EULA text that the
 * user accepts.
 */
public final class WeFiVersionManager {
	/** Raised when the EULA text changes, so that users accept the new text. */
	private static final int EULA_VERSION = 1;

	private WeFiVersionManager() {
	}

	public static String weFiVer() {
		return WeFiPrefsDefaults.engine_getEngineVersion();
	}

	public static int getEULAVersion() {
		return EULA_VERSION;
	}
}
