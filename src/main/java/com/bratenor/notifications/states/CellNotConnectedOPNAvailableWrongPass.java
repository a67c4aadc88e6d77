package com.bratenor.notifications.states;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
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
 * Matches cell data not CONNECTED with Wi-Fi wake-up ON and OPN_WRONG_CREDENTIALS availability,
 * while Wi-Fi is SEARCHING or IDLE. A tap opens the accounts screen to fix the credentials.
 */
public class CellNotConnectedOPNAvailableWrongPass extends NotificationExecuter {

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
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,cellState,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
			}
		}
	}

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_NOT_CONNECTED.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_ACCOUNTS_ACTIVITY.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExState)
	{
		return null;
	}

	/**
	 * "Select to update X credentials" for the recommended OPN AP X; the name is left out when
	 * there is no such AP.
	 */
	@Override
	public String getContent(WeFiExtendedState weFiExState)
	{
		StringBuilder content = new StringBuilder();
		content.append("Select to update ");
		WeFiAPInfo avlAP = weFiExState.getWiFiAvailability().RecommendedAccessPoint();
		if (avlAP != null && avlAP.getIsOpn())
		{
			content.append(Global.getDisplayNameMain(avlAP));
		}
		else
		{
			LOG.e("CellNotConnectedOPNAvailableWrongPass: recommended AP is null or not OPN, WeFiAPInfo=", avlAP);
		}
		content.append(" credentials");
		return content.toString();
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExState)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.opnWrongCredsNotifTitle);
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
