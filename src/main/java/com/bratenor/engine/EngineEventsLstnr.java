package com.bratenor.engine;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiUpdateImportance;

/**
 * The engine's events listener: it holds the engine-side WeFiEventsLstnr objects (notifications,
 * popups, sound, FTP, error reports) and passes each engine event on to all of them.
 */
public interface EngineEventsLstnr {

	void add(WeFiEventsLstnr lstnr);

	void onWeFiInitFailed(WeFiEventsInitFailedReason reason);

	void onAppChangeAction(WeFiAppChange type, String packageName);

	void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes);

	void init(WeFiExtendedState state);

	void onWiFiStateChanged(WeFiExtendedState state);

	void onScanReceived(WeFiExtendedState state);

	void onOpaNotificationChanged(WeFiExtendedState state);

	void onConnectionModeChanged(WeFiExtendedState state);

	void onServerStateChanged(WeFiExtendedState state);

	void onQuit(WeFiExtendedState state);

	// The device's events
	void onScreenStateChanged(WeFiExtendedState state);

	void onAirplaneModeChanged(WeFiExtendedState state);

	void onBatteryStateChanged(WeFiExtendedState state);

	void onDataAvailableChanged(WeFiExtendedState state);

	void onCellServiceStateChanged(WeFiExtendedState state);

	void onCellDataStateChanged(WeFiExtendedState state);

	void onCellDataActivityChanged(WeFiExtendedState state);

	void onCellSignalStrengthChanged(WeFiExtendedState state);

	void onCellTypeChanged(WeFiExtendedState state);

	void onNewLocationFoundEvent(WeFiExtendedState state);

	void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] profiles);

	void onSettingsChange(WeFiExtendedState state, SettingsProperties param, WeFiSettingsData data);
}
