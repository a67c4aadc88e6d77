package com.bratenor.engine;

import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.WeFiConnectionModeType;

/**
 * The automatic mode while the screen is off: it acts on the scans that come, like the screen-on
 * mode, but starts none of its own. When the screen turns on the engine moves to
 * AutoOnScreenOnConnectionMode, which scans at once.
 */
public class AutoOnScreenOffConnectionMode extends AutoOnScreenOnConnectionMode {

	public AutoOnScreenOffConnectionMode(EngineContext engnCtx) {
		super(engnCtx, false);
	}

	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_OFF;
	}

	@Override
	protected void doModeSwitch(EngineContext engnCtx) {
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		if (newState.screenIsOn()) {
			m_engnCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engnCtx, true));
		}
	}

	@Override
	public void onUserPresentReceived() {
	}
}
