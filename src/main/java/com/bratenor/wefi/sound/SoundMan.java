/*
 * Plays the connection sound when the Wi-Fi state reported by a WeFi event reaches INTERNET and
 * the sound setting is on. It is registered as a WeFi event listener, and onWiFiStateChanged is
 * its only callback that does any work. Every other callback is empty, and getType returns
 * SOUND_MAN. Playback is delegated to the SoundManagerItf passed to the constructor; this class
 * never creates, stores elsewhere or releases that object.
 */
package com.bratenor.wefi.sound;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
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
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.List;

/**
 * The Class SoundMan manages sounds in WeFi app
 */
public class SoundMan implements WeFiEventsLstnr {
	/**
	 * The playback target for the connection sound. It must be set to a non-null value before an
	 * INTERNET state event arrives with sound enabled, because onWiFiStateChanged calls play on it
	 * without a null check.
	 */
	private SoundManagerItf m_soundMan = null;
	
	/**
	 * Instantiates a new sound manager
	 *
	 * @param soundMngr the sound manager itf
	 */
	public  SoundMan(SoundManagerItf soundMngr){
		// The reference is stored as given, with no null check and no copy, so the caller keeps
		// ownership of the sound manager's lifetime.
		m_soundMan =soundMngr;
	}

	/**
	 * Nothing is loaded or played at startup; sounds come only from later state changes.
	 */
	@Override
	public void init(WeFiExtendedState currState) {
		
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,
			String failedDescription) {
		
	}

	@Override
	public void onScanReceived(WeFiExtendedState newState) {
	
	}

	/**
	 * The sound plays only when all three checks pass: the play-sound setting is on, the event
	 * carries a state, and that state is INTERNET. No earlier state is remembered, so each event
	 * that reports INTERNET plays the sound again.
	 */
	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState) {
		// The setting is read again on every event, so a change takes effect at the next state
		// change without onSettingsChange doing anything.
		if(SingleWeFiApp.settingChanger().playSound()){
			if(newState != null){
				WeFiWiFiState conState = newState.getWiFiState();
				// The constant is placed first so that a null Wi-Fi state compares as false
				// instead of throwing. Any other state, including a connection without internet,
				// stays silent.
				if(WeFiWiFiState.INTERNET.equals(conState)){
					// The MAPPING sound is never played from this listener; CONNECTION is the only
					// sound used here.
					m_soundMan.play(SoundManager.Sound.CONNECTION);
				}
			}
		}
		
	}

	@Override
	public void onServerStateChanged(WeFiExtendedState newState) {
		
	}

	/**
	 * Quitting does not call release on the sound manager here; releasing it is left to whoever
	 * created it.
	 */
	@Override
	public void onQuit(WeFiExtendedState newState) {
		
		
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState) {
		
	}

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState) {
		
	}

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState) {
		
	}

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState) {
		
	}

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState) {
		
		
	}

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState) {
		
		
	}

	@Override
	public void onServerConnectResult(WeFiExtendedState newState, boolean isSuccess) {
		
		
	}

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState) {
		
		
	}
	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state) {
		
		
	}
	
	/**
	 * This tag tells this listener apart from the other WeFi event listener types.
	 */
	@Override
	public WeFiEventsLstnrType getType() {
		return WeFiEventsLstnrType.SOUND_MAN;
	}


	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state) {
	}

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state) {
		
	}

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state) {
		
	}
	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state) {
		
	}

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state) {
	}

	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState state) {
	}

	@Override
	public void onMeasurement(WeFiExtendedState state,
			WeFiDataConnectionType measuredInterface) {
	}

	@Override
	public void onSoftwareUpdateReady(String fullPath,
			WeFiUpdateImportance importance, long version, String title,
			String description, int sizeInBytes) {
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error) {
	}

	
	/**
	 * An empty body is enough here, because the sound toggle is checked again directly in
	 * onWiFiStateChanged.
	 */
	@Override
	public void onSettingsChange(WeFiExtendedState newState, SettingsProperties settingsProperty, WeFiSettingsData settingsData) {
	}

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state) {
		
	}

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state) {
		
	}

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles) {
		
	}

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state) {
		
	}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent,
			WeFiExtendedState state) {
		
	}

	@Override
	public void onCommCacheDowloadStart() {
		
	}

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res) {
		
	}

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath,
			String httpResultStr) {
		
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState state) {
		
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> realms) {
		
	}

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> preferences) {
		
	}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks, boolean isUpdated) { 
	}
	@Override
	public void onGetWeFiTechState(String weFiState) {
		
	}

	@Override
	public void onGetSessions(String sessions) {
		
	}

	@Override
	public void onGetFileList(List<String> fileList) {
		
	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
		
	}

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state) {
		
	}

	@Override
	public void onInternetResult(WeFiExtendedState state) {
		
	}

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState) {
		
	}

	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName) {
		
	}

}
