/*
 * Builds a notification from the WeFiOpaNotifData carried on the extended state, using its title
 * and text and falling back to a fixed title when no title is available. It reports -1 as its type
 * value and ACTION_NO_ACTION as its action, and it gives no ticker and no action buttons.
 * setArrayKey adds no state keys. setNotifData can reset the inherited notification flags to zero,
 * depending on the payload.
 */
package com.bratenor.notifications.states;

import android.content.Intent;

import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiOpaNotifData;

public class OpaMessage extends NotificationExecuter {
	@Override
	protected Intent getDeleteIntent() {
		return super.getDeleteIntent();
	}

	@Override
	public int getNotifTypeValue() {
		return -1;
	}

	@Override
	protected void setArrayKey() {
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_NO_ACTION.getValue();
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState) {
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		WeFiOpaNotifData opaNotif = extState.getWeFiOpaNotif();
		// Falls back to "Opa Notif" when either the payload or its title is null, so the title is
		// never null.
		return (opaNotif != null && opaNotif.getTitle() != null) ? opaNotif.getTitle() : "Opa Notif";
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		// Starts empty so that a missing payload gives an empty body. A payload whose text is null
		// still makes this return null.
		String str = "";
		WeFiOpaNotifData opaNotif = extState.getWeFiOpaNotif();
		if (opaNotif != null)
			str = opaNotif.getText();
		return str;
	}

	@Override
	public int getIconId() {
		return NO_ACTION;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
	
	public void setNotifData(WeFiOpaNotifData opaData) {
		// Only a clearable payload changes anything: it zeroes every bit of the inherited
		// m_NotificationFlags. A non-clearable payload leaves the flags as they were. A null
		// opaData throws NullPointerException here.
		boolean clearable = opaData.getClearable();
		if (clearable)
			m_NotificationFlags = 0;
	}
}
