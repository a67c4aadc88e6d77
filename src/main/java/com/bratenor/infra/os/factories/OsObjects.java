package com.bratenor.infra.os.factories;

/**
 * Holds the process's OS objects factory: the engine sets its service factory, the UI its GUI
 * factory, at init.
 */
public final class OsObjects {
	private static OsObjectsItf s_factory;

	private OsObjects() {
	}

	public static void init(OsObjectsItf factory) {
		s_factory = factory;
	}

	/**
	 * The factory set by init, null before.
	 */
	public static OsObjectsItf factory() {
		return s_factory;
	}
}
