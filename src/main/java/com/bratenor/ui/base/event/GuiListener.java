package com.bratenor.ui.base.event;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;

import java.util.List;

/**
 * This interface is used by activities
 * <br/> to get update notices from SDK
 */
public interface GuiListener
{

	/** called when new scan result is available.
	 */
	void scanUpdated(WeFiExtendedState wefiState);

	/** Delivers the sessions received from the SDK.
	 * @param sessions
	 */
	void onGetSessionsList(String sessions);
	
	/**
	 * Called when the SDK quits.
	 */
	void quit();
	
	/**
	 * Callback on server state change.
	 */
	void serverStateChanged(WeFiExtendedState wefiState);
	
	/**
	 * (Re)initialize the screen. WeFiExtendedState could be null.
	 */
	void init(WeFiExtendedState wefiState);
	
	/**
	 * initialization failed.
	 */
	void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription);

	/**
	 * When UserGeneratedMeas update is done, send back a message (with state).
	 * @param wefiState
	 */
	void onUGMUpdateFinished(WeFiExtendedState wefiState);
	
	/**
	 * Called when the connection mode has changed.
	 * @param wefiState
	 */
	void connectionModeChanged(WeFiExtendedState wefiState);

    /**
     * Is called on update of the WiFi state.
     * @param wefiState
     */
    void wifiStateChanged(WeFiExtendedState wefiState);

    /**
     * Like every callback here, this runs on the thread that built the GuiEventsHandler. Throwing
     * IllegalStateException unregisters the listener; other exceptions are only logged.
     */
    void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData data);
    
    /**
     * Gets the search results without the isUpdated flag.
     */
    void onSearchResponse(List<WeANDSFSearchResponse> searchResponseList);

    /**
     * Delivered only while the events handler holds a non-null state.
     */
    void onRequestError(WeFiRequests reqType, WeANDSFResults error);

    void onRealmListUpdate(List<WeFiOpnRealmInfo> realmList);

    void onPreferncesListUpdate(List<WeFiSpotPreference> prefList);

    void onGetWeFiTechState(String wefiTechState);

    void onGetFileList(List<String> files);

    void onGetProfilesList(List<WeFiDetailedWiFiConf> weFiDetailedWiFiConfList);

}
