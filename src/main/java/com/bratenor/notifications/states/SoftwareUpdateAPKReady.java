/*
 * Offers to install an update file that has already been downloaded, whose path is fixed at
 * construction. Unlike most of these states, it overrides show. show builds its own ongoing,
 * non-clearable notification through getNotification and posts it through the OS notification
 * manager under UPDATE_NOTIF_ID, an id it shares with SoftwareUpdateOnGooglePlay. Tapping the
 * notification launches SoftwareUpdateNotificationIntenExecuter through the intent from getIntent,
 * which carries the type, the action and the file path as extras.
 */
package com.bratenor.notifications.states;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.NotificationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WeFiNotificationItf;
import com.bratenor.notifications.NotifMan;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.R;
import com.bratenor.notifications.SoftwareUpdateNotificationIntenExecuter;
import com.bratenor.notifications.WeFiNotification;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifActionType;
import com.bratenor.sdk.common.WeFiNotifClickType;

public class SoftwareUpdateAPKReady extends NotificationExecuter {
	
	/**
	 * The file location handed to the click target as the softwareUpdatePath extra. It is stored
	 * exactly as the caller passed it.
	 */
	private String m_fullPath;

	public SoftwareUpdateAPKReady(String fullPath) {
		m_fullPath = fullPath;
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
		// The description resource is a format string, and the app name from NotifMan fills its
		// first placeholder. extState is never read, which is why getNotification can pass null.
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

	@Override
	public Intent getIntent() {
		Intent intent = new Intent(SingleWeFiApp.getInstance().App(), SoftwareUpdateNotificationIntenExecuter.class);
    	// A new-task flag is needed because the intent is launched from a notification, not from
    	// inside an activity.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// The extras are keyed by plain strings, so any reader must use exactly these names.
    	intent.putExtra("notifTypeKey", getNotifTypeValue());
    	intent.putExtra("actionTypeKey", getNotifActionValue());
    	intent.putExtra("softwareUpdatePath", m_fullPath);
    	
    	return intent;	
	}

	public WeFiNotificationItf getNotification(Context ctx) {
		WeFiNotificationItf notification = new WeFiNotification(R.drawable.ic_stat_notify_update,
				ctx.getString(R.string.notificationUpdateTitle), 
				System.currentTimeMillis());
		// Together, ONGOING_EVENT and NO_CLEAR keep the user and a clear-all from dismissing the
		// notification. It stays until it is replaced or cancelled by id.
		notification.setFlags(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
		Intent intent = getIntent();
		// Because the request code is fixed at 0 and FLAG_UPDATE_CURRENT is used, a later call
		// reuses the matching PendingIntent and overwrites its extras, so the newest file path
		// wins.
		int requestCode = 0;
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// getContent ignores its argument, so null is accepted here.
		String contentStr = getContent(null);
		notification.setLatestEventInfo(ctx, ctx.getString(R.string.notificationUpdateTitle),
					contentStr, contentIntent);
		return notification;
	}

	@Override
	public void show(WeFiExtendedState extState) {
		// Posts directly through the factory's notification manager and ignores extState entirely.
		Context ctx = SingleWeFiApp.getInstance().App();
		WeFiNotificationItf notification = getNotification(ctx); 
		int id = getNotifyID();
		NotificationManagerItf mNM = OsObjects.factory().notificationMgr();
		LOG.d("SoftwareUpdateAPKReady::show, notifId=", id, ",notif=", notification);
		mNM.notify(id, notification);
	}
}
