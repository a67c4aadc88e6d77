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
 * Matches cell data not CONNECTED with Wi-Fi wake-up ON and OPEN availability, while Wi-Fi is
 * SEARCHING or IDLE: open networks are near and nothing gives internet. The content names the
 * first two open APs and counts the rest.
 */
public class CellNotConnectedOpenWiFiAvailable extends NotificationExecuter {

	public CellNotConnectedOpenWiFiAvailable()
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
		// One key per Wi-Fi state (SEARCHING, IDLE) and per cell state other than CONNECTED.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for (WeFiCellDataState cellState : WeFiCellDataState.values())
		{
			if (cellState != WeFiCellDataState.CONNECTED)
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPEN));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPEN));
			}
		}
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_OPEN_WIFI_AVAILABLE_WHILE_NOT_CONNECTED.getValue();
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
		StringBuilder content = new StringBuilder();
		int numAps = 0;
		for (WeFiAPInfo ap : weFiExState.getVisibleAPList())
		{
			if (!ap.getIsCaptivePortal() && !ap.getIsOpenCaptive()
					&& (ap.getEncType() == WeANDSFEncryptionType.NOT_ENCRYPTED))
			{
				numAps++;
				if (numAps <= NUM_OF_SSID_TO_SHOW)
					content.append(Global.getDisplayNameMain(ap)).append(", ");
			}
		}
		// drop the last ", "
		if (content.length() > 1)
		{
			content.setLength(content.length() - 2);
		}
		if (numAps > NUM_OF_SSID_TO_SHOW)
		{
			content.append(" and ").append(numAps - NUM_OF_SSID_TO_SHOW).append(" more");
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
