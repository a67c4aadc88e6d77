/*
 * Cellular-connected variant of the SPOC state. It adds the two state keys (Wi-Fi searching or
 * idle, cell connected, wake-up on, SPOC available), its click and action values, the icon, the
 * user-action flag and a null action list. The ticker, title, content and processBeforeShow are
 * left to SPOCAvailable.
 */
package com.bratenor.notifications.states;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

/**
 * An instance of this class holds the notification preferences for the following scenario:
 * "When there's no AP to connect to, and there's a SPOC AP available."
 *
 */
public class CellConnectedSPOCAvailable extends SPOCAvailable {

	@Override
	protected void setArrayKey() 
	{
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.SPOC));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.SPOC));
	}

	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_SPOC_WHILE_CELL_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue() 
	{
		// Shares the spots-list most-available-access-point action with the OPN and open-Wi-Fi
		// cell-connected states.
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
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
	public NotificationAction[] getNotificationActions() {return null;}
}
