/*
 * Notification state for cellular data connected while Wi-Fi is searching or idle, wake-up is on,
 * and an OPN network has rejected the stored credentials. The title is a fixed string resource,
 * while getContent builds its text from the recommended access point in the availability data. A
 * click reports the wrong-credentials type and the accounts activity action; user action is
 * required and no action buttons are supplied.
 */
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

public class CellConnectedOPNAvailableWrongPass extends NotificationExecuter {

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExState) 
	{
	}

	@Override
	protected void setArrayKey() 
	{
		m_statesKey = new ArrayList<NotifManStatesKey>();
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE,WeFiCellDataState.CONNECTED,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS));
		
	}
	

	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED.getValue();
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

	@Override
	public String getContent(WeFiExtendedState weFiExState) 
	{
		// The text is built as a prefix, an optional network name and a suffix. The suffix is
		// always appended.
		StringBuilder content = new StringBuilder();
		content.append("Select to update ");

		// The name is added only when a recommended access point exists and getIsOpn() is true.
		// For a display name X the result is "Select to update X credentials". Otherwise an error
		// is logged and the text becomes "Select to update  credentials", with two spaces.
		WeFiAPInfo avlAP = weFiExState.getWiFiAvailability().RecommendedAccessPoint();
		if (avlAP != null){
			if (avlAP.getIsOpn()){

				String ssid = Global.getDisplayNameMain(avlAP);
				content.append(ssid);
			}else{
				LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns AP that is not OPN, WeFiAPInfo=",avlAP);
			}
		}else{
			LOG.e("CellConnectedOPNAvailableWrongPass:getMostAvailableAP returns null");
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
