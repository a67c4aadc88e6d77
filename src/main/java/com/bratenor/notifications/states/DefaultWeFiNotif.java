/*
 * Supplies a default notification: a title from the app resources, an empty content string, the
 * connected-with-internet click type and the home-screen action. setArrayKey registers no state
 * combinations of its own, and no user action is asked.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class DefaultWeFiNotif extends NotificationExecuter 
{
	public DefaultWeFiNotif()
	{
		super();
	} //DefaultWeFiNotif
	
	/**
	 * Empty: unlike the other executors, no m_statesKey list is built here.
	 */
	@Override
	protected void setArrayKey() 
	{
	} //setArrayKey

	@Override
	public int getNotifTypeValue() 
	{
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET.getValue();
	} //getNotifTypeValue
	
	@Override
	public int getNotifActionValue() 
	{
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	} //getNotifActionValue

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState) 
	{
	} //processBeforeShow

	@Override
	public String getTickerText(WeFiExtendedState weFiExtendedState) 
	{
		return null;
	} //getTickerText
	
	@Override
	public String getContent(WeFiExtendedState weFiExtendedState)
	{
		// Returns an empty string rather than null, unlike the ticker text.
		return "";
	} //getContent

	@Override
	public String getTitleText(WeFiExtendedState weFiExtendedState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultWeFiNotifTitle);
	} //getTitleText

	@Override
	public int getIconId() 
	{
		// Uses the same CONNECTED icon as the cell-connected connecting notification.
		return CONNECTED;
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

} //DefaultWeFiNotif
