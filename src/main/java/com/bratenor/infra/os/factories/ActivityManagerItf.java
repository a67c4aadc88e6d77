package com.bratenor.infra.os.factories;

import android.app.ActivityManager;

import java.util.List;

/**
 * The activity manager calls the engine makes.
 */
public interface ActivityManagerItf {
	public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();
}
