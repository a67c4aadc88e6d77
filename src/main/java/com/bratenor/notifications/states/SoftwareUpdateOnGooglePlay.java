/*
 * Offers an update whose click target is built by PlayStoreIntent from the package name given at
 * construction and is stored in the inherited m_intent. It reports the same id, type, action,
 * title, body and icon as SoftwareUpdateAPKReady. It does not override show or getIntent, carries
 * no file path, and adds no state keys.
 */
package com.bratenor.notifications.states;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class SoftwareUpdateOnGooglePlay extends NotificationExecuter {
	
	public SoftwareUpdateOnGooglePlay(String packageName) {
		// The intent is built once in the constructor, so it stays tied to the package name given
		// at construction.
		m_intent = PlayStoreIntent(packageName);
	}

	@Override
	public int getNotifyID() {
		return UPDATE_NOTIF_ID;
	}

	@Override
	public int getNotifTypeValue() {
		return WeFiNotifClickType.NCT_AUTO_UPDATE.getValue();
	}

	@Override
	protected void setArrayKey() {
	}

	@Override
	public int getNotifActionValue() {
		return WeFiNotifActionType.ACTION_AUTO_UPDATE.getValue();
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
		return SingleWeFiApp.getInstance().App().getString(R.string.notificationUpdateTitle);
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		String descStr = SingleWeFiApp.getInstance().App().getString(R.string.notificationUpdateDescription);
		String appName = NotifMan.getInstance().getAppName();
		// Uses the same format step as the APK-ready state: the app name fills the first
		// placeholder of the description resource.
		String str = String.format(descStr, appName);
		return str;
	}

	@Override
	public int getIconId() {
		return R.drawable.ic_stat_notify_update; 
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
}
