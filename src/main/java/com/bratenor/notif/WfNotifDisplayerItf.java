package com.bratenor.notif;

/**
 * The platform's notification area, handed to the core by the engine.
 */
public interface WfNotifDisplayerItf
{
	void DisplayNotification(int id, WfNotif notif);

	void RemoveNotification(int id);
}
