/*
 * Provides a base action-bar activity that listens for GUI events. It initializes GuiSingleWefiApp
 * in onCreate and onStart, but only once the EULA is approved. Each resume starts display tracking
 * and registers with the GUI events handler, and each pause undoes both. Of the listener
 * callbacks, only init and wifiStateChanged forward state to the error report listener and quit
 * finishes the activity; the others only log. Lifecycle throwables are reported through
 * ErrorReportsMngr instead of being rethrown.
 */
package com.bratenor.ui.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.ui.base.event.GuiListener;
import com.bratenor.ui.base.tracker.ActivityTracker;

import java.util.List;

public abstract class WeFiBaseActionBarActivity extends ActionBarActivity implements GuiListener {
	protected final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	/**
	 * Runtime class name of the concrete subclass, used as the log prefix.
	 */
	protected final String DynamicClassName = this.getClass().getName();
	/**
	 * Records display periods: onResume starts one with getActivityType and onPause ends it.
	 */
	private ActivityTracker m_tracker = new ActivityTracker(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		try {
			super.onCreate(savedInstanceState);
			// onStart repeats this check, so an activity whose EULA became approved after creation
			// is initialized at its next start.
			if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext())){
				GuiSingleWefiApp.init(getApplicationContext(), new GuiSingleWefiApp());			
			}
			LOG.i(DynamicClassName, " in TrackedActivity.onCreate");
		}
		catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();			
			if (SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext())){
				GuiSingleWefiApp.init(getApplicationContext(), new GuiSingleWefiApp());
			}
			LOG.i(DynamicClassName, " in TrackedActivity.onStart");
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();			
			LOG.i(DynamicClassName, " in TrackedActivity.onRestart");
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	protected void onResume(){
		try{
			super.onResume();
			LOG.i(DynamicClassName, " in TrackedActivity.onResume");
			m_tracker.trackStartDisplaying(getActivityType());
			// Registration is matched by unregisterActivity in onPause. Any throwable, including
			// one from super.onResume, is reported instead of thrown.
			GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
		}
		catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	protected void onPause(){
		try {
			LOG.i(DynamicClassName, " in TrackedActivity.onPause");

			//generic end of activity code
			m_tracker.trackStopDisplaying();
			// Tracking stops and the activity is unregistered before super.onPause, the reverse of
			// the order in onResume.
			GuiSingleWefiApp.getInstance().getGuiEventsHandler().unregisterActivity(this);

			super.onPause();

		} catch (Throwable e) {
			LOG.e("Exception!!! " + Log.getStackTraceString(e));
			ErrorReportsMngr.errorReport(e);

		}
	}

	@Override
	protected void onStop() {
		try {
			LOG.i(DynamicClassName, " in TrackedActivity.onStop");
			super.onStop();
		} catch (Throwable e) {

			ErrorReportsMngr.errorReport(e);

		}
	}

	@Override
	protected void onDestroy() {
		try {
			LOG.i(DynamicClassName, " in TrackedActivity.onDestroy");
			super.onDestroy();
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void init(WeFiExtendedState wefiState) {
		LOG.d(DynamicClassName, ".init");
		// notify error report manager
		ErrorReportsMngr.eventsLstnr().init(wefiState);

	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) {
	}


	@Override
	public void connectionModeChanged(WeFiExtendedState wefiState) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".connectionModeChanged");
	}

	@Override
	public void wifiStateChanged(WeFiExtendedState wefiState) {
		LOG.d(DynamicClassName, ".wifiStateChanged");
		ErrorReportsMngr.eventsLstnr().onWiFiStateChanged(wefiState);
	}

	@Override
	public void serverStateChanged(WeFiExtendedState wefiState) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".serverStateChanged");
	}

	@Override
	public void scanUpdated(WeFiExtendedState wefiState) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".scanUpdated");
	}

	@Override
	public void quit() {
		// Finishes only this activity.
		finish();
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onRequestError");
	}

	@Override
	public void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData data) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onSettingsChange");
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onUGMUpdateFinished");
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onRealmListUpdate");
	}

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onPreferncesListUpdate");

	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onSearchResponse");
	}

	@Override
	public void onGetWeFiTechState(String weFiState) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onGetWeFiTechState");
	}

	@Override
	public void onGetSessionsList(String sessions) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onGetSessionsList");
	}

	@Override
	public void onGetFileList(List<String> fileList) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onGetFileList");

	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
		// no default implementation for activities
		LOG.d(DynamicClassName, ".onGetProfilesList");
	}

	protected WeFiExtendedState getCurrentState() {
		// Reads the state from the GUI events handler on every call; nothing is cached here.
		return GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
	}

	/**
	 * Supplies the type that onResume passes to the tracker.
	 */
	public abstract WeFiActivityType getActivityType();

}
