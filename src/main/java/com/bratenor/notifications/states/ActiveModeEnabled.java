/*
 * Notification state for active mode being enabled. The title and the content both use the same
 * active-mode-enabled string resource, there is no ticker text, and no action buttons are
 * supplied. It is marked as needing user action, adds no state keys in setArrayKey, and returns -1
 * for both its click type and its action value.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;

public class ActiveModeEnabled extends NotificationExecuter {

	@Override
	protected void setArrayKey() 
	{
	}

	@Override
	public int getNotifTypeValue() 
	{
		// A literal -1 is used here rather than a click-type enum value, and the action value
		// below does the same.
		return -1;
	}

	@Override
	public int getNotifActionValue() 
	{
		return -1;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExState) 
	{
	}

	@Override
	public String getTickerText(WeFiExtendedState weFiExState) 
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState weFiExState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.activeModeEnabledNotifContent);
	}

	@Override
	public String getTitleText(WeFiExtendedState weFiExState) 
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.activeModeEnabledNotifContent);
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
