/*
 * Marks a set of states in which no notification is needed. The type and action values are both
 * -1, all texts are null and the icon is 0. Its four keys cover Wi-Fi SEARCHING or IDLE with cell
 * CONNECTING, wake-up ON and availability APPROVED or NONE. processBeforeShow only logs.
 */
package com.bratenor.notifications.states;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class DoNotChangeNotif extends NotificationExecuter 
{
	public DoNotChangeNotif()
	{
		super();
	} //DoNotChangeNotif

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) 
	{
		// Logs at info level; this is the only work done for these states.
		LOG.i("notification not needed to be show, key = ", 
				"WeFiCellDataState.DISCONNECTED/Connecting,WeFiWakeUpWiFi.ON,WeFiWiFiAvailabilities.APPROVED");
	} //processBeforeShow

	@Override
	protected void setArrayKey() 
	{
   		// Adds four keys, the cross of SEARCHING/IDLE with APPROVED/NONE. Other availabilities and
   		// cell states are not listed here.
   		m_statesKey = new ArrayList<>();
   		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, 
   				  						  	  WeFiCellDataState.CONNECTING, 
   				  						  	  WeFiWakeUpWiFi.ON, 
   				  						  	  WeFiWiFiAvailabilities.APPROVED));  
   		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, 
   										  	  WeFiCellDataState.CONNECTING, 
   										  	  WeFiWakeUpWiFi.ON, 
   										  	  WeFiWiFiAvailabilities.APPROVED));  
   		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.SEARCHING, 
   										  	  WeFiCellDataState.CONNECTING, 
   										  	  WeFiWakeUpWiFi.ON, 
   										  	  WeFiWiFiAvailabilities.NONE));
   		m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.IDLE, 
   										  	  WeFiCellDataState.CONNECTING, 
   										  	  WeFiWakeUpWiFi.ON, 
   										  	  WeFiWiFiAvailabilities.NONE));
	} //setArrayKey

	@Override
	public int getNotifTypeValue() 
	{
		// Returns -1, following the convention noted on the other executors that no notification
		// is needed for this state combination.
		return -1;
	} //getNotifTypeValue

	@Override
	public int getNotifActionValue() 
	{
		// Returns -1 as well, so no action value is given either.
		return -1;
	} //getNotifActionValue

	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getTickerText

	@Override
	public String getContent(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getContent

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getTitleText

	@Override
	public int getIconId() 
	{
		// Returns 0 instead of one of the inherited icon constants used by the other executors.
		return 0;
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
} //DoNotChangeNotif
