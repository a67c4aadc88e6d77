/*
 * Notification state for cellular data connected while Wi-Fi is searching or idle, wake-up is on,
 * and an accept-terms network is available. setArrayKey lists the two matching states. The ticker
 * and the title both come from the inherited SSID title helper with ACCEPT_TERMS_OPN, and the
 * content is the shared connect-to-captive string. It reports the accept-terms click type,
 * requires user action and supplies no action buttons.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class CellConnectedAcceptTermsOPNAvailable extends NotificationExecuter {

	public CellConnectedAcceptTermsOPNAvailable()
	{
		m_NotificationFlags = 0x0;
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExState) {
		// The ticker and the title are built by the same call with the same argument, so they show
		// the same text.
		return getOpnCaptiveAcceptTermsTitleSsidStr(ACCEPT_TERMS_OPN,weFiExState);
	}

	@Override
	public String getContent(WeFiExtendedState weFiExState) {
		return SingleWeFiApp.getInstance().App().getString(R.string.connect2cpNotifContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExState) {
		return getOpnCaptiveAcceptTermsTitleSsidStr(ACCEPT_TERMS_OPN,weFiExState);
	}

	@Override
	public int getIconId() {
		return ACTION_RECOMMENDED;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExState) {}

	@Override
	protected void setArrayKey()
	{
		// Each call builds a fresh list with one key per Wi-Fi state, SEARCHING and IDLE, and the
		// same cell, wake-up and availability values.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}

	@Override
	public int getNotifActionValue() {
		// The action value is a literal 0, while the sibling cell-connected states return an
		// action-type enum value.
		return 0;
	}
}
