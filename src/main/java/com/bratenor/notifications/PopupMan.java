/*
 * Routes Wi-Fi events to three popup managers, for UGM dialogs, accept-terms dialogs and SPOC
 * popups, as one listener reached through a lazily created shared instance. init forwards to each
 * manager's init; a scan triggers only the SPOC check; a Wi-Fi state change runs the UGM,
 * accept-terms and SPOC checks in that order; a server state change runs only the UGM check. Every
 * other listener callback is empty, so those events never reach the managers.
 */
package com.bratenor.notifications;

import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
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
import com.bratenor.ui.base.dialog.AcceptTermsPopupMan;
import com.bratenor.ui.base.dialog.SpocPopupMan;
import com.bratenor.ui.base.dialog.UgmPopupMan;

import java.util.List;

public class PopupMan implements WeFiEventsLstnr
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.NotifMan);
	/**
	 * Assigned only in the constructor within this class; the null checks below guard each call
	 * regardless.
	 */
	private UgmPopupMan m_ugmPopupMan = null;
	private AcceptTermsPopupMan m_acceptTermsPopupMan = null;
	private SpocPopupMan m_spocPopupMan = null;

	/**
	 * Shared instance made on the first getInstance call; the constructor is public, so objects
	 * made with new are separate and carry their own managers.
	 */
	private static PopupMan s_popupManObject = null;
	public static PopupMan getInstance()
	{
		// Created on the first call and returned unchanged on every later one.
		if(s_popupManObject == null)
		{
			s_popupManObject = new PopupMan();
		}
		return s_popupManObject;
	}

	/**
	 * Creates the UGM, accept-terms and SPOC managers.
	 */
	public PopupMan()
	{
		// The managers' init is not called here; that happens only when this listener's init runs.
		m_ugmPopupMan = new UgmPopupMan();
		m_acceptTermsPopupMan = new AcceptTermsPopupMan();
		m_spocPopupMan = new SpocPopupMan();
	}

	@Override
	public void init(WeFiExtendedState currState)
	{
		// Each manager's init runs in the fixed order UGM, accept-terms, SPOC; the incoming state
		// is not passed on to them.
		if(m_ugmPopupMan != null)
			m_ugmPopupMan.init();
		if(m_acceptTermsPopupMan != null)
		    m_acceptTermsPopupMan.init();
		if(m_spocPopupMan != null)
			m_spocPopupMan.init();
	}

	/**
	 * A failed initialisation is not forwarded to the managers.
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
	{
	}

	/**
	 * Nothing is torn down on quit; the managers and the shared instance stay referenced.
	 */
	@Override
	public void onQuit(WeFiExtendedState newState)
	{}

	@Override
	public void onScanReceived(WeFiExtendedState newState)
	{
		// check if we need SPOC pop up on scan getting new state
		if(m_spocPopupMan != null)
		{
			// Scans feed only the SPOC check, with the freshly scanned state.
			m_spocPopupMan.checkIfSpocPopUpNeeded(newState);
		}		
	}

	@Override
	public void onMeasurement(WeFiExtendedState state,
	        WeFiDataConnectionType MeasuredInterface)
	{}

	/**
	 * The three checks run one after another on the same state, so a single change can ask more
	 * than one manager to open its popup.
	 */
	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState)
	{
		// check if we need to open ugm dialog on state changed get the new state
		if(m_ugmPopupMan != null)
			m_ugmPopupMan.checkIfUGMPopUpNeeded(newState);
		// check if we need to open accept terms dialog on state changed get the new state
		if(m_acceptTermsPopupMan != null)
			m_acceptTermsPopupMan.openAcceptTermsIfNeeded(newState);
		
		// check if we need SPOC pop up on state change getting new state
		if(m_spocPopupMan != null)
		{
			m_spocPopupMan.checkIfSpocPopUpNeeded(newState);
		}		
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onServerConnectResult(WeFiExtendedState state, boolean connected)
	{}

	/**
	 * Server state changes re-evaluate only the UGM popup, not the accept-terms or SPOC ones.
	 */
	@Override
	public void onServerStateChanged(WeFiExtendedState state)
	{
		// check if we need to open ugm dialog on state changed get the new state
		if(m_ugmPopupMan != null)
			m_ugmPopupMan.checkIfUGMPopUpNeeded(state);
	}

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState)
	{}

    @Override
	public void onAirplaneModeChanged(WeFiExtendedState newState)
	{}

	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance,
	        long version, String title, String description, int sizeInBytes)
	{}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
	{}

	@Override
	public void onSettingsChange(WeFiExtendedState state,
	        SettingsProperties changedSettingNumber, WeFiSettingsData newData)
	{}

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state)
	{}

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state)
	{}

	@Override
	public void onProfilesChanged(WeFiExtendedState state,
	        WeFiApProfile[] changedProfiles)
	{}

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent,
	        WeFiExtendedState state)
	{}

	@Override
	public void onCommCacheDowloadStart()
	{}

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult res)
	{}

	@Override
	public void CommCache_OnDowloadComplete(String fileName, String fullPath,
	        String httpResultStr)
	{}

	/**
	 * Finishing a UGM update triggers no check; UGM popups are evaluated only on Wi-Fi and server
	 * state changes.
	 */
	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState)
	{
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList)
	{}

	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> networks,
	        boolean isSearchDone)
	{}

	@Override
	public void onGetWeFiTechState(String weFiTechState)
	{}

	@Override
	public void onGetSessions(String sessions)
	{}

	@Override
	public void onGetFileList(List<String> fileList)
	{}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
	{}

	/**
	 * A first run after a crash opens no popup from here.
	 */
	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState)
	{
		
	}

	@Override
	public WeFiEventsLstnrType getType()
	{
		// The type is fixed and does not depend on any manager's state.
		return WeFiEventsLstnrType.POPUP_MAN;
	}

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState mState)
	{}

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> akaProfiles)
	{}
	
	@Override
	public void onInternetResult(WeFiExtendedState state)
	{}

	@Override
	public void onNewLocationFoundEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellIdChangedEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellLacChangedEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellSidChangedEvent(WeFiExtendedState state)
	{}

	@Override
	public void onCellSignalStrengthChanged(WeFiExtendedState state)
	{}
	
	

	/**
	 * OPA notification changes are not forwarded to any manager.
	 */
	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState) {
		
	}

	@Override
	public void onAppChangeAction(WeFiAppChange action, String packageName) {		
	}
}
