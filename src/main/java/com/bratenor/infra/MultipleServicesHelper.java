package com.bratenor.infra;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAppMasterType;
import com.bratenor.sdk.common.WeFiEngineAppInfo;

import java.util.List;

/**
 * Finds the other installed apps that hold the engine (a service answering the multiple-service
 * action) and which of them is the master: only one engine runs on a device, the one installed
 * first.
 */
public class MultipleServicesHelper {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);
	private static MultipleServicesHelper s_instance;

	private MultipleServicesHelper() {
	}

	public static synchronized MultipleServicesHelper getInstance() {
		if (s_instance == null) {
			s_instance = new MultipleServicesHelper();
		}
		return s_instance;
	}

	/**
	 * The app of the master engine when it is another app than ctx's, null when ctx's own app is
	 * the master (or the only engine).
	 */
	public WeFiEngineAppInfo getMasterEngineAppInfo(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		String ownPackage = ctx.getPackageName();
		PackageInfo master = null;
		try {
			master = pm.getPackageInfo(ownPackage, 0);
			Intent intent = new Intent(WeFiPrefsDefaults.getInstance().engine_getMultipleServiceActionName());
			List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
			if (services != null) {
				for (ResolveInfo service : services) {
					String pkg = service.serviceInfo.packageName;
					if (!ownPackage.equals(pkg)) {
						PackageInfo other = pm.getPackageInfo(pkg, 0);
						if (other.firstInstallTime < master.firstInstallTime) {
							master = other;
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LOG.e("getMasterEngineAppInfo: package not found ", e.getMessage());
		}
		WeFiEngineAppInfo retVal = null;
		if (master != null && !ownPackage.equals(master.packageName)) {
			retVal = new WeFiEngineAppInfo(master.packageName, master.versionCode, master.versionName, null,
					master.firstInstallTime, null, WeFiAppMasterType.UNKNOWN, null, false, false, null);
		}
		LOG.d("getMasterEngineAppInfo: ", retVal);
		return retVal;
	}
}
