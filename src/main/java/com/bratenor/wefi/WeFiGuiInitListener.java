package com.bratenor.wefi;

import com.bratenor.infra.log.FlowLogger;
import com.bratenor.ui.base.IGuiInitListener;

/**
 * The UI process's counterpart of WeFiServiceInitListener: WeFi sets it on GuiSingleWefiApp, which
 * calls it once the client to the engine is set up. The app registers nothing more on the UI side,
 * so it records that the UI is ready in the flow log.
 */
public class WeFiGuiInitListener implements IGuiInitListener {
	@Override
	public void onGuiInitFinished() {
		FlowLogger.i("WeFi gui init finished");
	}
}
