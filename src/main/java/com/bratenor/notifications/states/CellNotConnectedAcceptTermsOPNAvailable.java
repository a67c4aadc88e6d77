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

/**
 * Matches cell data not CONNECTED with Wi-Fi wake-up ON and OPN_ACCEPT_TERMS availability, while
 * Wi-Fi is SEARCHING or IDLE: a hotspot whose terms the engine can accept is near and nothing
 * else gives internet.
 */
public class CellNotConnectedAcceptTermsOPNAvailable extends NotificationExecuter {

	public CellNotConnectedAcceptTermsOPNAvailable()
	{
		m_NotificationFlags = 0x0;
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExState) {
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
	public void processBeforeShow(WeFiExtendedState weFiExState) {}

	@Override
	protected void setArrayKey()
	{
		// One key per Wi-Fi state (SEARCHING, IDLE) and per cell state other than CONNECTED.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cellState : WeFiCellDataState.values())
		{
			if (cellState != WeFiCellDataState.CONNECTED)
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS));
			}
		}
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_ACCEPT_TERMS_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() {
		// Like the cell-connected state: no action value.
		return 0;
	}

	@Override
	public int getIconId()
	{
		return ACTION_REQUIRED;
	}

	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	}
}
