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
 * SPOC notification for cell data not CONNECTED, Wi-Fi wake-up ON and SPOC availability while
 * Wi-Fi is SEARCHING or IDLE; the texts come from SPOCAvailable.
 */
public class CellNotConnectedSPOCAvailable extends SPOCAvailable {

	@Override
	protected void setArrayKey()
	{
		// One key per Wi-Fi state (SEARCHING, IDLE) and per cell state other than CONNECTED.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cellState : WeFiCellDataState.values())
		{
			if (cellState != WeFiCellDataState.CONNECTED)
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.SPOC));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.SPOC));
			}
		}
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_SPOC_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_SPOTS_LIST_MOST_AVAILABLE_AP.getValue();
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
