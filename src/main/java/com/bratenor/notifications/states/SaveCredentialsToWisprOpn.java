/*
 * Turns the inherited WiFiConnectedInternetVerified state, including its setArrayKey, into a
 * prompt to save WISPr credentials for the active access point. It overrides the type, action,
 * icon and texts. The title places the network name from getSsidStr between two resource
 * fragments, and the ticker repeats the title. processBeforeShow opens the save-credentials dialog
 * at most once per instance.
 */
package com.bratenor.notifications.states;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class SaveCredentialsToWisprOpn extends WiFiConnectedInternetVerified {

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_SAVE_WISPR_CREDENTIALS.getValue();
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_SAVE_ACCOUNT_CRED.getValue();
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		return getTitleText(extState);
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		String ssidStr = getSsidStr(WISPR_OPN_NOTIF, extState);
		// Joins the parts with single spaces. For example, fragments "A" and "B" around SSID
		// "Cafe" give "A Cafe B".
		return BaseUtil.buildStr(SingleWeFiApp.getInstance().App().getString(R.string.wisprOpnNotifTitleStart), " ",
				ssidStr, " ", SingleWeFiApp.getInstance().App().getString(R.string.wisprOpnNotifTitleEnd));
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		return SingleWeFiApp.getInstance().App().getString(R.string.wisprOpnNotifContent);
	}

	@Override
	public int getIconId() {
		return ACTION_RECOMMENDED;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState) {
		// The flag is set before the dialog opens, so later calls on the same object never reopen
		// it; nothing in this class resets the flag.
		if (!m_PopUpHasBeenShown)
		{
			m_PopUpHasBeenShown = true;
			
			openSaveCredentialsDialog(extState.getActiveAP());
		}
	}
}
