package com.bratenor.engine.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiEngineAppInfo;

/**
 * Receives, in the engine's process, what the engines of other apps broadcast through
 * MultipleInstancesHelper: an engine's announcement (initServiceCheck) is recorded in the app info
 * list, and this engine checks again whether it may run; a custom counter update
 * (updateCustomCounter) goes to the engine's commands.
 */
public class MultipleInstancesReceiver extends BroadcastReceiver {
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.MULTIPLE_INSTANCES);

	@Override
	public void onReceive(Context context, Intent intent) {
		SingleWeFiApp.init(context.getApplicationContext(), new SingleServiceContext());
		String action = intent.getAction();
		try {
			SingleServiceContext ssc = SingleServiceContext.getInstance();
			WeFiEngineAppInfo appInfo = intent.getParcelableExtra(MultipleInstancesHelper.APP_INFO);
			LOG.d("MultipleInstancesReceiver - Action: ", action, ",appInfo=", appInfo);
			if (MultipleInstancesHelper.INIT_SERVICE_INTENT_ACTION.equals(action)) {
				ssc.addAppInfo(appInfo);
				ssc.saveAppInfLst();
				synchronized (ssc.syncObj()) {
					ssc.checkWeFiRunAllowed();
				}
			} else if (MultipleInstancesHelper.UPDATE_CUSTOM_COUNTER_INTENT_ACTION.equals(action)) {
				// the operation crosses as an int that no WeANDSFCounterOperation constant names
				((ServiceCmds) ssc.cmds()).updateCustomCounter(
						intent.getStringExtra(MultipleInstancesHelper.COUNTER_NAME),
						intent.getStringExtra(MultipleInstancesHelper.API_KEY), null,
						intent.getLongExtra(MultipleInstancesHelper.COUNTER_VALUE, 0));
			}
		} catch (Throwable t) {
			LOG.e("MultipleInstancesReceiver - Intent: " + intent, " got exception:", t.getMessage());
			ErrorReportsMngr.errorReport(t);
		}
	}
}
