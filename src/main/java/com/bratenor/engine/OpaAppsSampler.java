package com.bratenor.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bratenor.behave.BehaviorMgr;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.time.WfTimePollingThreadObserverItf;

import java.util.List;

/**
 * Samples, on each poll of the engine, what the core's OPA rules look at: the application in the
 * foreground, whose changes go to the behaviour manager as ForegroundApplication events, and the
 * traffic of each application of the rules, read by its uid.
 */
public class OpaAppsSampler implements WfTimePollingThreadObserverItf {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private final Context m_ctx;
	private final BehaviorMgr m_behaviorMgr;
	/** The package last handed to the behaviour manager; polls come from one thread. */
	private String m_foregroundApp;

	public OpaAppsSampler(Context ctx, BehaviorMgr behaviorMgr) {
		m_ctx = ctx;
		m_behaviorMgr = behaviorMgr;
	}

	@Override
	public void TimePollingThread_OnPolling(long timeStamp) {
		String app = foregroundApp();
		if (app != null && !app.equals(m_foregroundApp)) {
			LOG.d("foreground application: ", app);
			m_foregroundApp = app;
			m_behaviorMgr.Notify(new ForegroundApplication(timeStamp, app));
		}
		PackageManager pm = m_ctx.getPackageManager();
		for (String appId : m_behaviorMgr.GetOpaAppIds()) {
			try {
				int uid = pm.getApplicationInfo(appId, 0).uid;
				m_behaviorMgr.OnOpaAppTraffic(appId, timeStamp,
						CrossConversion.fromTrafficMeasurement(TrafficCounter.readUidTraffic(uid)));
			} catch (PackageManager.NameNotFoundException e) {
				// not installed: no traffic
			}
		}
	}

	/**
	 * The package of the task on top, null when it can't be read.
	 */
	@SuppressWarnings("deprecation")
	private String foregroundApp() {
		ActivityManager am = (ActivityManager) m_ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return null;
		}
		return tasks.get(0).topActivity.getPackageName();
	}
}
