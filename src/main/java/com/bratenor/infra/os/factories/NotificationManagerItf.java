package com.bratenor.infra.os.factories;

/**
 * Posts and cancels the app's notifications.
 */
public interface NotificationManagerItf {
	public void notify(int id, WeFiNotificationItf notification);

	public void cancel(int id);
}
