package com.bratenor.ui.base;

/**
 * What a screen does to start the app after the EULA is accepted, and to quit it.
 */
public interface AppController {
	/** Starts the engine and waits for its state on this screen. */
	void startApp();

	/** Tells the engine to quit and closes the app's screens. */
	void quitApp();
}
