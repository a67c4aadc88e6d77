/*
 * Defines the callback contract for event listeners. Each implementation names its category
 * through getType. It is notified of startup and quit, screen, battery, Wi-Fi, WiMax and cellular
 * changes, server connection, search and list results, downloads, statistics and request errors.
 * Most callbacks take a WeFiExtendedState, so an implementation reads current values from that
 * object rather than from separate parameters. Every method except getType returns void, so a
 * listener cannot answer or cancel an event through a return value. The interface itself imposes
 * no call order.
 */
package com.bratenor.infra.event;

import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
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

import java.util.List;

public interface WeFiEventsLstnr 
{
	/**
	 * Returns one of the eight WeFiEventsLstnrType constants as this listener's category; it is
	 * the only method here that has a return value.
	 */
	WeFiEventsLstnrType getType() ;  
	
	/**
	 * These four deliver their results as plain strings or lists rather than inside a
	 * WeFiExtendedState.
	 */
	void onGetSessions(String string);
	void onGetFileList(List<String> files);
	void onGetProfilesList(List<WeFiDetailedWiFiConf> list);
	void onGetWeFiTechState(String string);
	
	
	/**
	 * Success passes a state object, while initFailed carries an enum reason plus free text and no
	 * state.
	 */
	void init(WeFiExtendedState state);
	void initFailed(WeFiEventsInitFailedReason reason, String description);	
	/**
	 * Quit also passes the state, so the latest values are available to the listener here.
	 */
	void onQuit(WeFiExtendedState state);
		
	// /////////////////////////////////////////////////
	/** Screen state Changed Event */
	void onScreenStateChanged(WeFiExtendedState state);
		
	// /////////////////////////////////////////////////
	/** get server State Changed Event */
	void onServerStateChanged(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** Preference list fetched from server */
	void onPreferncesListUpdate(List<WeFiSpotPreference> list);
	
	// /////////////////////////////////////////////////
	/** opn REALM  list fetched from server */
	void onRealmListUpdate(List<WeFiOpnRealmInfo> list);
		
	// /////////////////////////////////////////////////
	/** On Search Complete Event */
	void onSearchResponse(List<WeANDSFSearchResponse> searchResList, boolean isOutDoorSearch);
		
	// /////////////////////////////////////////////////
	/** On APP change Action Event */
	void onAppChangeAction(WeFiAppChange value, String msg);

	// /////////////////////////////////////////////////
	/** On New Location Found Event */
	void onNewLocationFoundEvent(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** On Settings Change Event */
	void onSettingsChange(WeFiExtendedState state, SettingsProperties param, WeFiSettingsData data);
	
	// /////////////////////////////////////////////////
	/** On Measurement Ind */
	void onMeasurement(WeFiExtendedState state, WeFiDataConnectionType type);

	// /////////////////////////////////////////////////
	/** On Battery State Change Event */
	void onBatteryStateChanged(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** On WiFi State Change Event */
	void onWiFiStateChanged(WeFiExtendedState state);

	// /////////////////////////////////////////////////
	/** On WiMax State Change Event */
	void onWiMaxtateChanged(WeFiExtendedState state);
		
	// /////////////////////////////////////////////////
	/** On Data connection availability changed event */
	void onDataAvailableChanged(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** On Airplane mode changed event */
	void onAirplaneModeChanged(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** On onOpaNotificationChanged event */
	void onOpaNotificationChanged(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** On Update software file dowloaded (ready to install) */
	void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance,
							   long version, String title, String description, int sizeInBytes);
	
	// /////////////////////////////////////////////////
	/** On server connect result event */
	void onServerConnectResult(WeFiExtendedState state, boolean epConnection);
	
	// /////////////////////////////////////////////////
	/** On First Run after crash event */
	void onFirstRunAfterCrash(WeFiExtendedState state);
	
	// /////////////////////////////////////////////////
	/** On internet result event */
	void onInternetResult(WeFiExtendedState state);
	
	/**
	 * Download start carries no arguments; the overall outcome arrives separately as a
	 * WeANDSFCacheDownloadResult in onCommCacheAllDowloadComplete.
	 */
	void onCommCacheDowloadStart();
	void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult result);
	
	// /////////////////////////////////////////////////
	/** On cell service state changed event */
	void onCellServiceStateChanged(WeFiExtendedState state);
	
	/**
	 * This callback and the cellular ones after it pass only the state, so which item changed is
	 * known from which method is called, not from a parameter.
	 */
	void onCellDataStateChanged(WeFiExtendedState state);
		
	void onCellDataActivityChanged(WeFiExtendedState state);
	
	void onCellSignalStrengthChanged(WeFiExtendedState state);
	
	void onCellSidChangedEvent(WeFiExtendedState state);
	
	void onCellLacChangedEvent(WeFiExtendedState state);
	
	void onCellIdChangedEvent(WeFiExtendedState state);
	
	void onCellPhoneTypeChanged(WeFiExtendedState state);
	
	void onCellTypeChanged(WeFiExtendedState state);
		
	void onUGMUpdateFinished(WeFiExtendedState state);
		
	/**
	 * Passes the statistics event object together with the extended state.
	 */
	void onStatisticEventSent(WeFiStatEventsITF event, WeFiExtendedState state);
	
	/**
	 * Delivers profiles as an array alongside the state, unlike the List used by
	 * onGetProfilesList.
	 */
	void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] profiles);
	
	void onAppTrafficMeasurement(WeFiExtendedState state);
	
	/**
	 * Receives no state; a WeFiRequests value names the failed request and a WeANDSFResults value
	 * gives its outcome.
	 */
	void onRequestError(WeFiRequests api, WeANDSFResults errorResult);
	
	void onScanReceived(WeFiExtendedState state);
	 
	void onConnectionModeChanged(WeFiExtendedState state);
	
	/**
	 * Reports through three strings, including a file name and an error text, rather than the
	 * result object used by onCommCacheAllDowloadComplete.
	 */
	void CommCache_OnDowloadComplete(String msg, String err, String filename);
}
