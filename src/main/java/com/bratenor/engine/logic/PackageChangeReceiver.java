/*
 * Reacts to package install, remove and replace broadcasts. It initialises SingleWeFiApp, then
 * passes the mapped change type and package name to the service commands. A removal also triggers
 * a revalidation of installed packages and, when the package is on the external connection-manager
 * list, a recheck of that list. An install of a listed package marks another manager as installed.
 * Any Throwable is logged and sent to the error reporter instead of escaping onReceive.
 */
package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAppChange;

import java.util.Arrays;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);
	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		// Runs before any SingleServiceContext.getInstance() call below, which depends on the app
		// singleton being set up.
		SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
		String action = intent.getAction();
		LOG.d("ECM - PackageChangeReceiver - Action: " + action,",data=",data);
		try {
			// Package broadcasts carry a "package:<name>" URI, so the scheme-specific part is the
			// package name. A null URI throws here and is handled by the catch below.
			String packageName = intent.getData().getSchemeSpecificPart();
			List<String> externalCmList=Arrays.asList(SingleServiceContext.getInstance().getExternalCmList());
			((ServiceCmds) SingleServiceContext.getInstance().cmds()).onAppChangeAction(
					fromStringToWeFiAppChange(action), packageName);
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				SingleServiceContext.getInstance().validateInstalledPackages();
				if (externalCmList.contains(packageName)) {
					SingleServiceContext.getInstance().checkExternalCmInstalled(context);
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
				if (externalCmList.contains(packageName)) {
					SingleServiceContext.getInstance().setOtherManagerInstalled(true);
				}
			}
		} catch (Throwable t) {
			LOG.e("PackageChangeReceiver - Intent: " + intent, " got exception:", t.getMessage());
			ErrorReportsMngr.errorReport(t);
		}
	}

	/**
	 * Maps ADDED and INSTALL to INSTALL, REMOVED to UNINSTALL and REPLACED to UPGRADE. Any other
	 * action, for example PACKAGE_CHANGED, stays UNKNOWN.
	 */
	private WeFiAppChange fromStringToWeFiAppChange(String action) {
		WeFiAppChange res = WeFiAppChange.UNKNOWN;
		if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
			res = WeFiAppChange.INSTALL;
		}
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			res = WeFiAppChange.UNINSTALL;
		}
		if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			res = WeFiAppChange.UPGRADE;
		}

		return res;
	}

}
