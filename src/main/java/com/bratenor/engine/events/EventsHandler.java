package com.bratenor.engine.events;

import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.List;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EngineEventsLstnr of the engine process: it keeps the registered listeners and calls each of
 * them, in the order they were added, on the thread that raises the event. As a WeFiEventsLstnr
 * it passes every engine event on to them.
 */
public class EventsHandler implements EngineEventsLstnr, WeFiEventsLstnr {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EVNTS_HNDLR);

	private final CopyOnWriteArrayList<WeFiEventsLstnr> m_lstnrs = new CopyOnWriteArrayList<WeFiEventsLstnr>();
	/** The Wi-Fi state and internet result the listeners heard last. */
	private WeFiWiFiState m_lastWiFiState;
	private WeANDSFInternetStatus m_lastInetRes;

	@Override
	public void add(WeFiEventsLstnr lstnr) {
		// A listener added twice is still called once.
		if (lstnr != null && m_lstnrs.addIfAbsent(lstnr)) {
			LOG.d("add: ", lstnr.getType());
		}
	}

	/**
	 * Each listener gets the reason with the description SingleServiceContext gives for it. A
	 * listener that throws is reported and the others are still called.
	 */
	@Override
	public void onWeFiInitFailed(WeFiEventsInitFailedReason reason) {
		String description = SingleServiceContext.getInstance().getInitFailDescription(reason);
		LOG.i("onWeFiInitFailed: ", reason, ", description=", description);
		for (WeFiEventsLstnr lstnr : m_lstnrs) {
			try {
				lstnr.initFailed(reason, description);
			} catch (Throwable t) {
				ErrorReportsMngr.errorReport(t);
			}
		}
	}

	/**
	 * Each listener is told of the installed, removed or upgraded app.
	 */
	@Override
	public void onAppChangeAction(final WeFiAppChange type, final String packageName) {
		LOG.i("onAppChangeAction: ", type, " ", packageName);
		fanOut(lstnr -> lstnr.onAppChangeAction(type, packageName));
	}

	/** The engine started: each listener gets its state. */
	@Override
	public void init(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.init(state));
	}

	/**
	 * Each listener hears a Wi-Fi state once per change of the state or its internet result: the
	 * detection's result may repeat what the device's event already gave them.
	 */
	@Override
	public void onWiFiStateChanged(WeFiExtendedState state) {
		if (state.getWiFiState() == m_lastWiFiState && state.getInetRes() == m_lastInetRes) {
			return;
		}
		m_lastWiFiState = state.getWiFiState();
		m_lastInetRes = state.getInetRes();
		fanOut(lstnr -> lstnr.onWiFiStateChanged(state));
	}

	@Override
	public void onScanReceived(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onScanReceived(state));
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onConnectionModeChanged(state));
	}

	@Override
	public void onQuit(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onQuit(state));
	}

	// ---- WeFiEventsLstnr: every other event of the engine goes to each listener the same way ----

	/** The handler is none of the listener types: it only passes events on. */
	@Override
	public WeFiEventsLstnrType getType() {
		return null;
	}

	@Override
	public void onGetSessions(final String string) {
		fanOut(lstnr -> lstnr.onGetSessions(string));
	}

	@Override
	public void onGetFileList(final List<String> files) {
		fanOut(lstnr -> lstnr.onGetFileList(files));
	}

	@Override
	public void onGetProfilesList(final List<WeFiDetailedWiFiConf> list) {
		fanOut(lstnr -> lstnr.onGetProfilesList(list));
	}

	@Override
	public void onGetWeFiTechState(final String string) {
		fanOut(lstnr -> lstnr.onGetWeFiTechState(string));
	}

	@Override
	public void initFailed(final WeFiEventsInitFailedReason reason, final String description) {
		fanOut(lstnr -> lstnr.initFailed(reason, description));
	}

	@Override
	public void onScreenStateChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onScreenStateChanged(state));
	}

	@Override
	public void onServerStateChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onServerStateChanged(state));
	}

	@Override
	public void onPreferncesListUpdate(final List<WeFiSpotPreference> list) {
		fanOut(lstnr -> lstnr.onPreferncesListUpdate(list));
	}

	@Override
	public void onRealmListUpdate(final List<WeFiOpnRealmInfo> list) {
		fanOut(lstnr -> lstnr.onRealmListUpdate(list));
	}

	@Override
	public void onSearchResponse(final List<WeANDSFSearchResponse> searchResList, final boolean isOutDoorSearch) {
		fanOut(lstnr -> lstnr.onSearchResponse(searchResList, isOutDoorSearch));
	}

	@Override
	public void onNewLocationFoundEvent(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onNewLocationFoundEvent(state));
	}

	@Override
	public void onSettingsChange(final WeFiExtendedState state, final SettingsProperties param, final WeFiSettingsData data) {
		fanOut(lstnr -> lstnr.onSettingsChange(state, param, data));
	}

	@Override
	public void onMeasurement(final WeFiExtendedState state, final WeFiDataConnectionType type) {
		fanOut(lstnr -> lstnr.onMeasurement(state, type));
	}

	@Override
	public void onBatteryStateChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onBatteryStateChanged(state));
	}

	@Override
	public void onWiMaxtateChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onWiMaxtateChanged(state));
	}

	@Override
	public void onDataAvailableChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onDataAvailableChanged(state));
	}

	@Override
	public void onAirplaneModeChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onAirplaneModeChanged(state));
	}

	@Override
	public void onOpaNotificationChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onOpaNotificationChanged(state));
	}

	@Override
	public void onSoftwareUpdateReady(final String fullPath, final WeFiUpdateImportance importance, final long version, final String title, final String description, final int sizeInBytes) {
		fanOut(lstnr -> lstnr.onSoftwareUpdateReady(fullPath, importance, version, title, description, sizeInBytes));
	}

	@Override
	public void onServerConnectResult(final WeFiExtendedState state, final boolean epConnection) {
		fanOut(lstnr -> lstnr.onServerConnectResult(state, epConnection));
	}

	@Override
	public void onFirstRunAfterCrash(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onFirstRunAfterCrash(state));
	}

	@Override
	public void onInternetResult(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onInternetResult(state));
	}

	@Override
	public void onCommCacheDowloadStart() {
		fanOut(lstnr -> lstnr.onCommCacheDowloadStart());
	}

	@Override
	public void onCommCacheAllDowloadComplete(final WeANDSFCacheDownloadResult result) {
		fanOut(lstnr -> lstnr.onCommCacheAllDowloadComplete(result));
	}

	@Override
	public void onCellServiceStateChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellServiceStateChanged(state));
	}

	@Override
	public void onCellDataStateChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellDataStateChanged(state));
	}

	@Override
	public void onCellDataActivityChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellDataActivityChanged(state));
	}

	@Override
	public void onCellSignalStrengthChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellSignalStrengthChanged(state));
	}

	@Override
	public void onCellSidChangedEvent(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellSidChangedEvent(state));
	}

	@Override
	public void onCellLacChangedEvent(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellLacChangedEvent(state));
	}

	@Override
	public void onCellIdChangedEvent(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellIdChangedEvent(state));
	}

	@Override
	public void onCellPhoneTypeChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellPhoneTypeChanged(state));
	}

	@Override
	public void onCellTypeChanged(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onCellTypeChanged(state));
	}

	@Override
	public void onUGMUpdateFinished(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onUGMUpdateFinished(state));
	}

	@Override
	public void onStatisticEventSent(final WeFiStatEventsITF event, final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onStatisticEventSent(event, state));
	}

	@Override
	public void onProfilesChanged(final WeFiExtendedState state, final WeFiApProfile[] profiles) {
		fanOut(lstnr -> lstnr.onProfilesChanged(state, profiles));
	}

	@Override
	public void onAppTrafficMeasurement(final WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onAppTrafficMeasurement(state));
	}

	@Override
	public void onRequestError(final WeFiRequests api, final WeANDSFResults errorResult) {
		fanOut(lstnr -> lstnr.onRequestError(api, errorResult));
	}

	@Override
	public void CommCache_OnDowloadComplete(final String msg, final String err, final String filename) {
		fanOut(lstnr -> lstnr.CommCache_OnDowloadComplete(msg, err, filename));
	}

	/** One event, as one listener gets it. */
	private interface Event {
		void sendTo(WeFiEventsLstnr lstnr);
	}

	/**
	 * Each listener gets the event; a listener that throws is reported and the others are still
	 * called.
	 */
	private void fanOut(Event event) {
		for (WeFiEventsLstnr lstnr : m_lstnrs) {
			try {
				event.sendTo(lstnr);
			} catch (Throwable t) {
				ErrorReportsMngr.errorReport(t);
			}
		}
	}
}
