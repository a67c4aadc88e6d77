/*
 * Builds a snapshot of this app's engine state and broadcasts it to other engine instances.
 * getCurrentEngineAppInfo gathers package version data from the package manager, install time and
 * flags from EnginePrefs, and defaults from WeFiPrefsDefaults into one WeFiEngineAppInfo. Both
 * send methods rebuild that snapshot on every call, put it under APP_INFO and send it with
 * RECEIVER_PERMISSION, so only receivers holding that permission get it. The string constants are
 * the action names and extra keys that a receiving instance must read back with the same values.
 */
package com.bratenor.engine.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeFiAppMasterType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;

public class MultipleInstancesHelper {
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

// intent tags
	public static final String APP_INFO = "applicationInfo";
	public static final String LOCALLY_UXT_ENABLE = "locallyUxtEnable";
	
	// New Package First Run tag
	public static final String NEW_PACKAGE_FIRST_RUN = "newPackageFirstRun";

	// intent actions
	public static final String INIT_SERVICE_INTENT_ACTION = "initServiceCheck";
	public static final String UPDATE_CUSTOM_COUNTER_INTENT_ACTION = "updateCustomCounter";
	// only the maker's apps hold it (a signature permission), so only their engines get the broadcasts
	public static final String RECEIVER_PERMISSION = "com.bratenor.permission.MULTIPLE_INSTANCES";

	/**
	 * Extra key for the caller's API key; only the custom counter broadcast sets it.
	 */
	public static final String API_KEY = "apiKey";

	// update counter tags
	public static final String COUNTER_NAME = "counterName";
	public static final String COUNTER_OPERATION = "CounterOperation";
	public static final String COUNTER_VALUE = "counterValue";

	/**
	 * Reads every field fresh on each call, so two calls can differ if preferences change in
	 * between.
	 */
	public static WeFiEngineAppInfo getCurrentEngineAppInfo(Context ctx) {
		final String packageName = ctx.getApplicationContext().getPackageName();
		String weFiVer = WeFiVersionManager.weFiVer();
		long installDate = EnginePrefs.getInstance().installTime();
		// An install time of 0 means none is stored yet. UpgradeManager writes one only when no
		// version was saved before, so a second read after the check can still be 0.
		if (installDate == 0)
		{
			UpgradeManager.getInstance().checkVersionUpdate();
			installDate = EnginePrefs.getInstance().installTime();
		}
		String conServer = SingleServiceContext.settingChanger().getConnectivityServerUrl();
		int appVersionCode = 0;
		String appVersionName = "";
		PackageManager pkgMgr = ctx.getApplicationContext().getPackageManager();
		try {
			// If the package lookup fails, the error is logged and the snapshot carries version
			// code 0 and an empty version name instead of aborting.
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(packageName, PackageManager.GET_SERVICES);
			appVersionCode = pkgInfo.versionCode;
			appVersionName = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LOG.e("failed to get package info for ", packageName);
		}
		WeFiEngineAppInfo appInfo = new WeFiEngineAppInfo(packageName, appVersionCode, appVersionName, weFiVer,
				installDate, null, WeFiAppMasterType.UNKNOWN, null,
				WeFiPrefsDefaults.getInstance().engine_getFindWifiByLocation(), 
				WeFiPrefsDefaults.getInstance().engine_getFindWifiByProvider(), 
				conServer);
		// UXT is reported on only when both the local flag and the server flag are true; either
		// one false makes it false.
		appInfo.setUxtEnable(EnginePrefs.getInstance().getWfUxtEnabledLocally() && EnginePrefs.getInstance().getServerUxtEnabled());
		appInfo.setClientMode(EnginePrefs.getInstance().monitorMode());
		appInfo.setBuildPriority(WeFiPrefsDefaults.getInstance().engine_getBuildPriority());
		appInfo.setInstallationTag(EnginePrefs.getInstance().getInstallationTag());
		appInfo.setConnectionManager(EnginePrefs.getInstance().getConnectionManager());
		appInfo.setServerId(EnginePrefs.getInstance().getWfServerId());
		appInfo.setDomainId(EnginePrefs.getInstance().getDomainId());
		appInfo.setMeasurer(EnginePrefs.getInstance().getMeasurer());
		appInfo.setCpVer(CoreFactory.GetVersionObject().toString());
		appInfo.setFullMeasurements(WeFiPrefsDefaults.getInstance().engine_getFullMeasurements());
		return appInfo;
	}

	public static void sendInitServiceIntent(Context ctx, String reason) {
		WeFiEngineAppInfo appInfo = getCurrentEngineAppInfo(ctx);
		LOG.d("sending init Service Intent due to ", reason, " for:", appInfo);
		Intent initServiceIntent = new Intent(INIT_SERVICE_INTENT_ACTION);
		initServiceIntent.putExtra(APP_INFO, appInfo);
		// The init broadcast always sends this extra as false, whatever the snapshot's own UXT
		// value is.
		initServiceIntent.putExtra(LOCALLY_UXT_ENABLE, false);
		initServiceIntent.putExtra(NEW_PACKAGE_FIRST_RUN, EnginePrefs.getInstance().getFirstRunAfterInstall());
		// The permission argument limits delivery to receivers that hold RECEIVER_PERMISSION.
		ctx.getApplicationContext().sendBroadcast(initServiceIntent, RECEIVER_PERMISSION);
	}
	
	/**
	 * The operation travels as oper.value(), not as the enum, so a receiver has to map the number
	 * back; oper must be non-null or oper.value() throws a NullPointerException.
	 */
	public static void sendUpdateCustomCounterIntent(Context ctx, String apiKey, String counterName, WeANDSFCounterOperation oper, long countToAdd) {
		WeFiEngineAppInfo appInfo = getCurrentEngineAppInfo(ctx);
		LOG.d("sending Update Custom Counter Intent for ", appInfo.getPackageName());
		Intent updateCustomCounterIntent = new Intent(UPDATE_CUSTOM_COUNTER_INTENT_ACTION);
		updateCustomCounterIntent.putExtra(APP_INFO, appInfo);
		updateCustomCounterIntent.putExtra(API_KEY, apiKey);
		updateCustomCounterIntent.putExtra(COUNTER_NAME, counterName);
		updateCustomCounterIntent.putExtra(COUNTER_OPERATION, oper.value());
		updateCustomCounterIntent.putExtra(COUNTER_VALUE, countToAdd);
		ctx.getApplicationContext().sendBroadcast(updateCustomCounterIntent, RECEIVER_PERMISSION);
	}

}
