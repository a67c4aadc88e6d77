package com.bratenor.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.WeFiNotificationItf;

/**
 * A plain notification (no action buttons) behind WeFiNotificationItf, built with
 * NotificationCompat.Builder: icon, ticker and time first, then texts and intents, and the flags
 * that getNotification puts on the built Notification.
 */
public class WeFiNotification implements WeFiNotificationItf {

	private NotificationCompat.Builder m_notificationBuilder;
	private String m_titleText;
	private String m_contentText;
	private String m_tickerText;
	private int m_iconId;
	private int m_flags = 0;

	public WeFiNotification(int icon, String tickerText, long when) {
		m_notificationBuilder = new NotificationCompat.Builder(SingleWeFiApp.getInstance().App());
		setDetails(icon, tickerText, when);
	}

	@Override
	public void setLatestEventInfo(Context app, String titleText, String preparedContentText,
			PendingIntent contentIntent) {
		m_titleText = titleText;
		m_contentText = preparedContentText;
		m_notificationBuilder.setContentTitle(titleText)
			.setContentText(preparedContentText)
			.setContentIntent(contentIntent);
	}

	@Override
	public void setDetails(int iconId, String tickerText, long currentTimeMillis) {
		m_iconId = iconId;
		m_tickerText = tickerText;
		m_notificationBuilder.setSmallIcon(iconId)
			.setTicker(tickerText)
			.setWhen(currentTimeMillis);
	}

	@Override
	public void setDeleteIntent(PendingIntent intent) {
		m_notificationBuilder.setDeleteIntent(intent);
	}

	@Override
	public int getFlags() {
		return m_flags;
	}

	@Override
	public void setFlags(int flags) {
		m_flags = flags;
	}

	@Override
	public Notification getNotification() {
		Notification notif = m_notificationBuilder.build();
		notif.flags = m_flags;
		return notif;
	}

	@Override
	public String getTitleText() {
		return m_titleText;
	}

	@Override
	public String getPreparedContentText() {
		return m_contentText;
	}

	@Override
	public int getIconID() {
		return m_iconId;
	}

	@Override
	public String getTickerText() {
		return m_tickerText;
	}
}
