/*
 * Notification state for cellular data connected while Wi-Fi is searching or idle, wake-up is on,
 * and a captive network is available. setArrayKey lists both Wi-Fi states. The notification uses
 * the connect-to-captive content string, a title from the inherited SSID helper with CAPTIVE, and
 * no ticker text. A click reports the captive-available type and the connect-to-captive action;
 * user action is required and no action buttons are supplied.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class CellConnectedCaptiveAvailable extends NotificationExecuter {

	
	public CellConnectedCaptiveAvailable()
	{
		m_NotificationFlags = 0x0;
	}
	
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExState) 
	{		
	}

	@Override
	protected void setArrayKey() 
	{
		// A new list replaces any earlier one on each call. Each key pairs one Wi-Fi state with
		// the same cell state, wake-up value and CAPTIVE availability.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.CAPTIVE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.CAPTIVE));
	}
	

	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() 
	{
		// Unlike the OPN and open-Wi-Fi states, which send the spots list action, this state asks
		// for a direct connect to the captive network.
		return WeFiNotifActionType.ACTION_CONNECT_CAPTIVE.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExState) 
	{
		// This state has no ticker text, while the accept-terms state reuses its title as the
		// ticker.
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState weFiExState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.connect2cpNotifContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExState) 
	{
		// Passes CAPTIVE where the accept-terms state passes ACCEPT_TERMS_OPN and the OPN state
		// passes OPN; the helper call is otherwise the same.
		return getOpnCaptiveAcceptTermsTitleSsidStr(CAPTIVE,weFiExState);
	}

	@Override
	public int getIconId() 
	{
		return ACTION_RECOMMENDED;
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
