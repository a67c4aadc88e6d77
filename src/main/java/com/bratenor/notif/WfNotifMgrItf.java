package com.bratenor.notif;

/**
 * The notifications shown by the core, each known by the id AddNotification gave it.
 */
public interface WfNotifMgrItf
{
	/**
	 * Shows notif and returns its id (ids start at 1 and are never reused).
	 */
	int AddNotification(WfNotif notif);

	/**
	 * Takes the notification off; an unknown id does nothing.
	 */
	void RemoveNotification(int id);

	boolean ContainsNotification(int id);

	/**
	 * The user cleared the platform's notifications: each one is taken off.
	 */
	void ClearNotifications();
}
