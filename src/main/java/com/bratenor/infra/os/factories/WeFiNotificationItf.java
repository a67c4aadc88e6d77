package com.bratenor.infra.os.factories;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * A notification being built: its texts, icon, flags and intents; getNotification gives the
 * Android Notification to post.
 */
public interface WeFiNotificationItf {
	public void setLatestEventInfo(Context app, String titleText, String preparedContentText,
			PendingIntent contentIntent);

	public void setDetails(int iconId, String tickerText, long currentTimeMillis);

	public void setDeleteIntent(PendingIntent intent);

	public int getFlags();

	public void setFlags(int flags);

	public Notification getNotification();

	public String getTitleText();

	public String getPreparedContentText();

	public int getIconID();

	public String getTickerText();
}
