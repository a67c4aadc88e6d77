package com.bratenor.wefi;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.IGuiInitListener;

/**
 * The UI process's counterpart of WeFiServiceInitListener: WeFi sets it on GuiSingleWefiApp, which
 * calls it once the client to the engine is set up. It points the spots list (Home's Networks entry,
 * the SPOC popup, the notification taps) at the app's own spots list screen, by the action that the
 * manifest gives SpotsActivity.
 */
public class WeFiGuiInitListener implements IGuiInitListener {
	@Override
	public void onGuiInitFinished() {
		((GuiSingleWefiApp) SingleWeFiApp.getInstance()).setSpotlistActivityName("com.bratenor.WEFI_SPOTS_LIST");
		FlowLogger.i("WeFi gui init finished");
	}
}
