/*
 * Shows the plain "connected to Wi-Fi" notification that the dispatcher returns when the UGM
 * conditions fail. It reads no state ahead of time: the title comes from a string resource, the
 * content is the SSID taken from the state passed in, and a click is reported as
 * connected-with-internet and opens the home screen.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WiFiConnectedInternetVerifiedNonUgm extends WiFiConnectedInternetVerified
{	
	/**
	 * Keeps the last text that getContent returned; nothing else reads it.
	 */
	private String m_content ;
	
	public WiFiConnectedInternetVerifiedNonUgm()
	{
		super();
	}
	
	@Override
	public void processBeforeShow(WeFiExtendedState state)
	{
		// Only logs, because this notification needs no preparation before its getters run.
		LOG.d("WiFiConnectedInternetVerified.show: shown without UGM");
	}
	
	@Override
	public String getTickerText(WeFiExtendedState state)
	{
		return null;
	}
	
	@Override
	public String getContent(WeFiExtendedState state)
	{
		// The SSID text is computed from the given state on every call, so it follows
		// the currently connected network.
		m_content = extractSsid(state);
		return m_content ;
	}
	
	@Override
	public String getTitleText(WeFiExtendedState state)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.connectedToWifi);
	}
	
	@Override
	public int getIconId()
	{
		return CONNECTED;
	}

	@Override
	public int getNotifTypeValue()
	{	
		// Overrides the dispatcher's -1 so clicks are reported as connected to Wi-Fi with
		// internet.
		return WeFiNotifClickType.NCT_CONNECTED_TO_WIFI_WITH_INTERNET.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_HOME_SCREEN.getValue();
	}
}
