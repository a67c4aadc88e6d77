/*
 * Describes the notification shown while Wi-Fi is checking for internet. setArrayKey registers
 * every cell, wake-up and availability combination whose Wi-Fi state is CHECKING_INTERNET, so this
 * executor covers that Wi-Fi state whatever the other three fields are. The title comes from the
 * app resources and the content from the inherited extractSsid. No user action is asked.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class CheckingInternet extends NotificationExecuter
{
	public CheckingInternet()
	{
		super();
	} //CheckingInternet

	@Override
	protected void setArrayKey() 
	{
		// Adds one key per cell state, wake-up setting and availability, all with Wi-Fi
		// CHECKING_INTERNET. With n cell states, w wake-up values and a availabilities, that is
		// n×w×a keys.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		for ( WeFiCellDataState cellState : WeFiCellDataState.values()  )			
		{
			for (WeFiWakeUpWiFi wakeUpWifi : WeFiWakeUpWiFi.values())
			{
	    		for ( WeFiWiFiAvailabilities wfAvlText : WeFiWiFiAvailabilities.values())			
	    		{
	    			m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.CHECKING_INTERNET, 
	    												  cellState, 
	    												  wakeUpWifi,
	    												  wfAvlText));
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
		return WeFiNotifClickType.NCT_CHECKING_INTERNET.getValue();
	} //getNotifTypeValue

	@Override
	public int getNotifActionValue() 
	{
		// Returns the plain 0 rather than a WeFiNotifActionType value as the other executors do.
		return 0;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) 
	{
		// Only logs; nothing is prepared before showing.
		LOG.d("processBeforeShow: notif is Checking Internet");
	} //processBeforeShow

	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getTickerText

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) 
	{
		// Delegates to the inherited extractSsid with the state it was given.
		return extractSsid(weFiExtendedState);
	} //getContent

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.checkingInternetOnWifi);
	} //getTitleText

	@Override
	public int getIconId() 
	{
		return CHECKING_INTERNET;
	} //getIconId

	@Override
	public boolean getIsUserActionRequired()
	{
		return false;
	} //getIsUserActionRequired

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	} //getNotificationActions

} //CheckingInternet
