/*
 * Supplies the not-connected notification: a default title and a no-internet body, both fixed
 * resources, with the NO_CONNECTION icon and the spots-list action. It adds no state keys.
 * WiFiAndCellNotConnected returns it from getRealTimeNotif when no WiMAX link is connected.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WeFiRunningNoInternetWakeUpOn extends NotificationExecuter {

	@Override
	protected void setArrayKey() {
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_NOT_CONNECTED.getValue();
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
		// Neither the title nor the body reads extState, so both accept null.
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultWeFiNotifTitle);
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultWeFiNoInternetNotifContent);
	}

	@Override
	public int getIconId() {
		return NO_CONNECTION;
	}

	@Override
	public boolean getIsUserActionRequired() {
		// Reports false here, while the selector that returns this state, WiFiAndCellNotConnected,
		// reports true for itself.
		return false;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
}
