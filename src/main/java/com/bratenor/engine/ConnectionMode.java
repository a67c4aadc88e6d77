package com.bratenor.engine;

import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

/**
 * A connection mode of the engine (auto with the screen on or off, foreign, monitor): the engine
 * passes it the core's AP manager, server talker and community cache callbacks, the OS events
 * and the client's requests, and the mode decides what to do with them.
 */
public interface ConnectionMode extends ApMgrObserverItf, ServerTalkerObserverItf, UgmObserverItf,
		CommunityCacheObserverItf {

	// The core's community cache callbacks
	void CommCache_OnLoadStart();

	void CommCache_OnLoadComplete();

	void CommCache_OnDownloadStart();

	void CommCache_OnDowloadComplete(String url, String filePath, TWfHttpResult httpResult);

	void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result);

	void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> fileInfoList);

	// Engine events
	void onEngineInitComplete();

	void onConnectionModeChanged(BaseConnectionMode prevConMode, BaseConnectionMode nextConMode);

	void setNewConnectionMode(boolean isAuto);

	void doPollingActionsOnEngineCore(long currentTime);

	void onFirstRunAfterCrash();

	void onWeFiQuit();

	void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid);

	void onInternetTestStart(AccessPointItf currentAp);

	void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes);

	void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat, WeFiApAffinity affinity);

	void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList);

	void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList);

	void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles);

	// Client requests
	void refreshScanByUser();

	void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser);

	void onSetUserPreference(WeFiSpotPreference userPref);

	void onSettingsChanged(SettingsProperties property, WeFiSettingsData settingsData);

	void sendStatisticsEvent(WeFiStatEventsITF eventId);

	// OS events
	void onScanReceived();

	void onWiFiRssiChanged();

	void onUserPresentReceived();

	void onWiFiStateChanged(OSState newState);

	void onWiMaxStateChanged(OSState newState);

	void onScreenStateChanged(OSState newState);

	void onAirplaneModeChanged(OSState newState);

	void onBatteryStateChanged(OSState newState);

	void onDataAvailableChanged(OSState newState);

	void onCellDataStateChanged(OSState newState);

	void onCellDataActivityChanged(OSState newState);

	void onCellServiceStateChanged(OSState newState);

	void onCellSignalStrengthChanged(OSState newState);

	void onCellSidChanged(OSState newState);

	void onLacOrNidChanged(OSState newState);

	void onCidOrBsidChanged(OSState newState);

	void onCellTypeChanged(OSState newState);

	void onCellPhoneTypeChanged(OSState newState);
}
