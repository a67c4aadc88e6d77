package com.bratenor.engine.logic;

import android.content.Context;

import com.bratenor.engine.EngineEventsLstnr;

/**
 * Told by SingleServiceContext.init when the engine process is set up, so the app can register
 * its listeners on the engine's events (the app's WeFiServiceInitListener).
 */
public interface IServiceInitListener {
	void onInitFinished(Context ctx, EngineEventsLstnr wefiEventsHndlr);
}
