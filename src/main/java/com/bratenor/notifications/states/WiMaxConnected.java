package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

/**
 * "Connected to 4G": shown through WiFiAndCellNotConnected.getRealTimeNotif while neither Wi-Fi nor
 * cell data is connected but the WiMax network is; it has no keys of its own.
 */
public class WiMaxConnected extends NotificationExecuter {

	@Override
	protected void setArrayKey() {
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIMAX.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState) {
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		return SingleWeFiApp.getInstance().App().getString(R.string.connectedTo4G);
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public int getIconId() {
		return CONNECTED;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return false;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
}
