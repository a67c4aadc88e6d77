/*
 * Describes the notification for when Wi-Fi wake-up is OFF, cell data is not connected and Wi-Fi
 * is in none of the internet-related states. setArrayKey registers the state combinations this
 * executor answers to. The type and action getters return the enum values attached to it. The
 * title and content are read from the app resources through the SingleWeFiApp singleton. Unlike
 * the connecting notifications, it asks for user action and reports wake-up as off.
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

public class CellWasNotConnectedWakeUpOff extends NotificationExecuter 
{
	public CellWasNotConnectedWakeUpOff()
	{
		super();
	}

	@Override
	protected void setArrayKey() 
	{
		// Builds every combination of availability, Wi-Fi state and cell state, with wake-up fixed
		// to OFF. It skips cell CONNECTED and the Wi-Fi states INTERNET, NO_INTERNET and
		// CHECKING_INTERNET. For example, (IDLE, CONNECTING, OFF, APPROVED) is added, while
		// (ASSOCIATING, CONNECTED, OFF, APPROVED) is not, because its cell is connected.
		m_statesKey = new ArrayList<>();
		for (WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values())
        {
    		for ( WeFiWiFiState wifi : WeFiWiFiState.values()  )			
    		{
    			for (  WeFiCellDataState cell : WeFiCellDataState.values() )			
    			{
    				if ( (cell != WeFiCellDataState.CONNECTED) &&
    					 (wifi != WeFiWiFiState.INTERNET) &&
    					 (wifi != WeFiWiFiState.NO_INTERNET) &&
    					 (wifi != WeFiWiFiState.CHECKING_INTERNET) )
    					m_statesKey.add(new NotifManStatesKey(wifi, 
    													  cell, 
    													  WeFiWakeUpWiFi.OFF,
    													  avl));
    			}
    		}        
        }
	} //setArrayKey

	/*
	 * returns the notification ID for the state combination and -1 if notif not needed
	 */
	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET.getValue();
	} //getNotifTypeValue

	@Override
	public int getNotifActionValue() 
	{
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
	} //getNotifActionValue
	
	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) 
	{
		return;
	} //processBeforeShow

	@Override
	public boolean getIsWakeUpOff()
	{
		// True for this class, matching the WeFiWakeUpWiFi.OFF fixed in every key.
		return true;
	} //getIsWakeUpOff

	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getTickerText

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifContent);
	} //getContent

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.wakeUpWifiIsDisabledNotifTitle);
	} //getTitleText

	@Override
	public int getIconId() 
	{
		return ACTION_REQUIRED;
	} //getIconId

	@Override
	public boolean getIsUserActionRequired()
	{
		// True, paired with the ACTION_REQUIRED icon and an action value that names enabling
		// automatic Wi-Fi.
		return true;
	} //getIsUserActionRequired

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	} //getNotificationActions

} //CellWasNotConnectedWakeUpOff
