/*
 * Notification state for cellular data connected while Wi-Fi is searching or idle, wake-up is on,
 * and an OPN network is available. setArrayKey lists both Wi-Fi states. The title comes from the
 * inherited SSID helper with OPN, the content is the connect-to-captive string, and there is no
 * ticker. A click reports the OPN-available type and the spots-list action for the most available
 * access point; user action is required and no action buttons are supplied.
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

public class CellConnectedOPNAvailable extends NotificationExecuter {

	
	public CellConnectedOPNAvailable()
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
		// A new list replaces any earlier one on each call. The SEARCHING and IDLE keys differ
		// only in their Wi-Fi state.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_AVAILABLE));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_AVAILABLE));
		
	}
	

	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() 
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExState) 
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState weFiExState) 
	{
		// This is the same content resource the captive and accept-terms states use, so these
		// notifications differ only in title and click values.
		return SingleWeFiApp.getInstance().App().getString(R.string.connect2cpNotifContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExState) 
	{
		return getOpnCaptiveAcceptTermsTitleSsidStr(OPN,weFiExState);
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
