/*
 * Shows a fixed notification for the state where Wi-Fi is connected with internet but the wakeup
 * setting is off. setArrayKey ties it to every INTERNET key that has wakeup OFF, which is the
 * complement of the keys that WiFiConnectedInternetVerified registers. The title and content come
 * from string resources, so processBeforeShow has nothing to prepare. A click asks to enable auto
 * Wi-Fi on the active AP, and user action is required.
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

public class WiFiConnectedInternetVerifiedWakeupOff extends NotificationExecuter
{
	/**
	 * Left empty because no text depends on the state.
	 */
	@Override
	public void processBeforeShow(WeFiExtendedState state)
	{	
	}
	
	@Override
	protected void setArrayKey()
	{				
		m_statesKey = new ArrayList<NotifManStatesKey>();
		
		// Adds one key for each availability and cell-data pair, with INTERNET and wakeup OFF,
		// giving as many keys as the product of the two enum sizes.
		for (WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values())
		{
			for( WeFiCellDataState cell : WeFiCellDataState.values())
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.INTERNET, cell, WeFiWakeUpWiFi.OFF, avl));
			}
		}		
	}
	
	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue()
	{	
		// This action lets the user turn automatic Wi-Fi back on for the active AP, matching the
		// disabled-wakeup text.
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState state)
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState state)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState state)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifTitle);
	}

	@Override
	public int getIconId()
	{	
		return NotificationExecuter.ACTION_RECOMMENDED;
	}

	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}

	/**
	 * No extra buttons; only the notification body reacts to a click.
	 */
	@Override
	public NotificationAction[] getNotificationActions()
	{		
		return null;
	}	
}
