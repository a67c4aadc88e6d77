package com.bratenor.infra.os.factories;

/**
 * The OS objects of a process (Wi-Fi, location, cell, activity, connectivity and notification
 * managers), each behind an interface so that the engine and the UI reach them the same way.
 */
public interface OsObjectsItf {
	public WiFiCommands wifiCmds();

	public LocationManagerItf locationManager();

	public CellCommands cellCmds();

	public ActivityManagerItf activityManager();

	public ConnectivityMngrItf connectivityMngr();

	public NotificationManagerItf notificationMgr();
}
