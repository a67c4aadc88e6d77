package com.bratenor.infra.os.factories;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.util.List;

/**
 * The OS objects both processes share, over the system services of the application that
 * SingleWeFiApp holds. Each process's factory adds its Wi-Fi commands.
 */
@SuppressWarnings("deprecation")
public abstract class OsBaseFactory implements OsObjectsItf {

	private static Object service(String name) {
		return SingleWeFiApp.getInstance().App().getSystemService(name);
	}

	@Override
	public LocationManagerItf locationManager() {
		final LocationManager lm = (LocationManager) service(Context.LOCATION_SERVICE);
		return new LocationManagerItf() {
			@Override
			public void requestLocationUpdates(String provider, long minTime, float minDistance,
					LocationListener listener, Looper looper) {
				lm.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
			}

			@Override
			public void removeUpdates(LocationListener listener) {
				lm.removeUpdates(listener);
			}

			@Override
			public boolean isProviderEnabled(String provider) {
				return lm.isProviderEnabled(provider);
			}

			@Override
			public List<String> getProviders(boolean enabledOnly) {
				return lm.getProviders(enabledOnly);
			}

			@Override
			public Location getLastKnownLocation(String provider) {
				return lm.getLastKnownLocation(provider);
			}
		};
	}

	@Override
	public CellCommands cellCmds() {
		final TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
		return new CellCommands() {
			@Override
			public String getSimOperatorName() {
				return tm.getSimOperatorName();
			}
		};
	}

	@Override
	public ActivityManagerItf activityManager() {
		final ActivityManager am = (ActivityManager) service(Context.ACTIVITY_SERVICE);
		return new ActivityManagerItf() {
			@Override
			public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
				return am.getRunningAppProcesses();
			}
		};
	}

	@Override
	public ConnectivityMngrItf connectivityMngr() {
		final ConnectivityManager cm = (ConnectivityManager) service(Context.CONNECTIVITY_SERVICE);
		return new ConnectivityMngrItf() {
			@Override
			public NetworkInfo getActiveNetworkInfo() {
				return cm.getActiveNetworkInfo();
			}

			@Override
			public NetworkInfo getNetworkInfo(WeFiDataConnectionType type) {
				int netType = (type == WeFiDataConnectionType.WIFI) ? ConnectivityManager.TYPE_WIFI
						: ConnectivityManager.TYPE_MOBILE;
				return cm.getNetworkInfo(netType);
			}

			@Override
			public NetworkInfo[] getAllNetworkInfo() {
				return cm.getAllNetworkInfo();
			}
		};
	}

	@Override
	public NotificationManagerItf notificationMgr() {
		final NotificationManager nm = (NotificationManager) service(Context.NOTIFICATION_SERVICE);
		return new NotificationManagerItf() {
			@Override
			public void notify(int id, WeFiNotificationItf notification) {
				nm.notify(id, notification.getNotification());
			}

			@Override
			public void cancel(int id) {
				nm.cancel(id);
			}
		};
	}
}
