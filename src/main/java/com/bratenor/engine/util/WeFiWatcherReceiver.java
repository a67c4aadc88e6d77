package com.bratenor.engine.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.FlowLogger;

/**
 * The engine's watchdog: while the watchdog alarm is on in the settings, an alarm wakes this
 * receiver every WATCH_INTERVAL_MS and it starts the engine service again (a no-op while it runs),
 * so an engine process that the system killed comes back.
 */
public class WeFiWatcherReceiver extends BroadcastReceiver {
	private static final long WATCH_INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	/**
	 * Sets the repeating alarm when the watchdog alarm setting is on, and cancels it when off.
	 */
	public static void SetAlarm(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ctx, WeFiWatcherReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (SingleServiceContext.settingChanger().getWatchDogAlarmEnabled()) {
			am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + WATCH_INTERVAL_MS,
					WATCH_INTERVAL_MS, pi);
			FlowLogger.i("WeFiWatcherReceiver: watchdog alarm set");
		} else {
			am.cancel(pi);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FlowLogger.i("WeFiWatcherReceiver: watchdog alarm, starting the engine service");
		SingleWeFiApp.startEngineService(true, context);
	}
}
