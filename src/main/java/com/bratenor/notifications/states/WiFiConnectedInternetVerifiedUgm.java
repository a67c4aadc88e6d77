/*
 * Shows the UGM notification that the dispatcher returns when the active AP has no affinity or
 * category and UGM is allowed. The content joins the active SSID with default text from a
 * resource, the icon marks action as recommended, and the type and action values both route a
 * click to UGM. It also reports that user action is required.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class WiFiConnectedInternetVerifiedUgm extends WiFiConnectedInternetVerified
{
	public WiFiConnectedInternetVerifiedUgm()
	{
		super();
	}
	
	@Override
	public void processBeforeShow(WeFiExtendedState state)
	{
		LOG.d("WiFiConnectedInternetVerified.show: shown with UGM");
	}
	
	@Override
	public String getTickerText(WeFiExtendedState state)
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState state)
	{
		// The dispatcher chooses this class only after checking that the active AP exists and has
		// a non-empty SSID; an SSID of Cafe gives "Cafe: " followed by the resource text.
		StringBuilder res = new StringBuilder(state.getActiveAP().getSSID()).append(": ");
		res.append(SingleWeFiApp.getInstance().App().getString(R.string.defaultUGMContent));
		return res.toString();
	}
	
	@Override
	public String getTitleText(WeFiExtendedState state)
	{
		return SingleWeFiApp.getInstance().App().getString(R.string.defaultUGMTitle);
	}
	
	@Override
	public int getIconId()
	{
		return ACTION_RECOMMENDED;
	}

	@Override
	public int getNotifTypeValue()
	{	
		return WeFiNotifClickType.NCT_UGM.getValue();
	}

	@Override
	public int getNotifActionValue()
	{
		return WeFiNotifActionType.ACTION_UGM.getValue();
	}
	
	/**
	 * Overrides the dispatcher's false, since UGM asks the user to act.
	 */
	@Override
	public boolean getIsUserActionRequired()
	{
		return true;
	}
}
