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

/**
 * Notification for wake-up Wi-Fi being OFF while Wi-Fi has no internet state and cell data is
 * CONNECTED; a tap turns automatic Wi-Fi on for the most available AP.
 */
public class CellWasConnectedWakeUpOff extends NotificationExecuter
{
	@Override
	protected void setArrayKey()
	{
		// Every availability and every Wi-Fi state except INTERNET, NO_INTERNET and
		// CHECKING_INTERNET, with cell CONNECTED and wake-up OFF.
		m_statesKey = new ArrayList<>();
		for (WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values())
		{
			for (WeFiWiFiState wifi : WeFiWiFiState.values())
			{
				if ((wifi != WeFiWiFiState.INTERNET) &&
					(wifi != WeFiWiFiState.NO_INTERNET) &&
					(wifi != WeFiWiFiState.CHECKING_INTERNET))
					m_statesKey.add(new NotifManStatesKey(wifi, WeFiCellDataState.CONNECTED, WeFiWakeUpWiFi.OFF, avl));
			}
		}
	} //setArrayKey

	@Override
	public int getNotifTypeValue()
	{
		return WeFiNotifClickType.NCT_WIFI_WAKEUP_IS_DISABLED_WHILE_CELL_CONNECTED.getValue();
	} //getNotifTypeValue

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP.getValue();
	} //getNotifActionValue

	@Override
	public void processBeforeShow(WeFiExtendedState weFiExtendedState)
	{
	} //processBeforeShow

	@Override
	public boolean getIsWakeUpOff()
	{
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
		// the cell still gives internet: recommended, not required
		return ACTION_RECOMMENDED;
	} //getIconId

	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	} //getIsUserActionRequired

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	} //getNotificationActions

} //CellWasConnectedWakeUpOff
