/*
 * Supplies the shared title, body and ticker strings, all read from app resources, for
 * SPOC-available states. The class is abstract, so subclasses provide the type, action, icon and
 * key methods.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;

public abstract class SPOCAvailable extends NotificationExecuter {

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		return SingleWeFiApp.getInstance().App().getString(R.string.spocNotifTitle);
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		return SingleWeFiApp.getInstance().App().getString(R.string.openWiFiNotifContent);
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState) {
		// nothing to do here
		
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		// The ticker reuses the title resource, so the ticker and the title always match.
		return SingleWeFiApp.getInstance().App().getString(R.string.spocNotifTitle);
	}
}
