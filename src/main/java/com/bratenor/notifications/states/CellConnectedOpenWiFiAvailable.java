/*
 * Notification state for cellular data connected while Wi-Fi is searching or idle, wake-up is on,
 * and an open, unencrypted network is available. The title is a fixed string resource. getContent
 * scans the visible access point list and names the matching points, listing at most
 * NUM_OF_SSID_TO_SHOW of them and then a count of the rest. A click reports the open-Wi-Fi type
 * and the spots-list action for the most available access point; user action is required and no
 * action buttons are supplied.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

/**
 * An instance of this class holds the notification preferences for the
 * scenario "no WiFi connection and an open AP is available".
 */
public class CellConnectedOpenWiFiAvailable extends NotificationExecuter {

	public CellConnectedOpenWiFiAvailable()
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
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPEN));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPEN));
		
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED.getValue();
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
		StringBuilder content= new StringBuilder();
		WeFiAPInfo[] allAps = weFiExState.getVisibleAPList();
		// Counts every matching point, not just the ones whose names get listed.
		int numAps=0;
		for(WeFiAPInfo ap:allAps)
		{
			// A point matches only when it is neither a captive portal nor open-captive and its
			// encryption type is NOT_ENCRYPTED. Secured or captive networks in the visible list
			// are ignored.
			if(!ap.getIsCaptivePortal() && !ap.getIsOpenCaptive()
					&& (ap.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED))
			{
				numAps++;
				// Points past the limit still add to numAps above, so the " and N more" suffix
				// below gets the right count.
				if(numAps <=NUM_OF_SSID_TO_SHOW)
					content.append(Global.getDisplayNameMain(ap)).append(", ");
				else
					continue;
			}
		}
		// The final ", " separator is removed. For example, one match gives
		// "A" and no matches give "".
		if(content.length()>1)
		{
			// A length above 1 means at least one name and its two-character separator were
			// appended, so cutting two characters stays in range.
			content.setLength(content.length()-2);//remove last separator
		}
		// For four matches named A, B, C and D the result is "A, B and 2 more".
		if(numAps>NUM_OF_SSID_TO_SHOW)
		{
			content.append(" and ").append(numAps-NUM_OF_SSID_TO_SHOW).append(" more");
		}
		return content.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.openWiFiNotifTitle);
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
