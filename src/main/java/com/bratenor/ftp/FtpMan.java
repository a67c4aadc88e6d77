/*
 * Listens for SDK events and acts on only one of them. When Wi-Fi reaches the INTERNET state, it
 * lists the FTP cache directory. If a regular file lies anywhere under it, it submits an
 * FtpFileSender for the top-level entries on the thread pool. Each such event starts a fresh scan,
 * so files left behind by an interrupted upload are tried again on the next INTERNET event. Every
 * other callback is empty, and getType reports FTP_MAN.
 */
package com.bratenor.ftp;

import android.content.Context;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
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
import com.bratenor.sdk.common.WeFiWiFiState;

import java.io.File;
import java.util.List;

public class FtpMan implements WeFiEventsLstnr
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.FTP);
	
	/**
	 * No setup is needed at init because the listener keeps no state of its own between events;
	 * each Wi-Fi event rescans the disk.
	 */
	@Override
	public void init(WeFiExtendedState currState)
	{
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason,String sdkVersion)
	{
	}
	
	@Override
	public void onScanReceived(WeFiExtendedState newState)
	{
	}

	@Override
	public void onWiFiStateChanged(WeFiExtendedState newState)
	{
		// A null state or any Wi-Fi state other than INTERNET ends here, so uploads only start
		// once internet over Wi-Fi is reported.
		if ((null == newState) || (WeFiWiFiState.INTERNET != newState.getWiFiState()))
		{
			return;
		}
		
		final Context ctx = SingleWeFiApp.getInstance().App();
		File dirToCopy = WeFiUtil.getWeFiFtpCacheDir(ctx);
		// listFiles returns null when the directory is missing or cannot be read. isDirectoryEmpty
		// treats that as empty, so a sender is never created with a null array.
		File[] files = dirToCopy.listFiles();
		boolean isDirectoryEmpty = isDirectoryEmpty(files);
		if (isDirectoryEmpty)
		{
			LOG.d("ftpMan.onWiFiStateChanged: No files");
		}
		else
		{
			// The full top-level list is passed on, empty subfolders included, and the sender will
			// still create those folders on the server.
			LOG.d("ftpMan.onWiFiStateChanged: Files exists - start new WeFiFtpClient task");
			
			// create files handler
			FtpFileSender ftpFileSender = new FtpFileSender(files);
			
			// run task on thread pool
			ftpFileSender.submitOnThreadPool();
		}
	}
	
	/**
	 * Returns true for a null or zero-length array and for a tree that holds only folders, and
	 * returns false at the first regular file found at any depth. For [dirA (empty), dirB holding
	 * f.txt], dirA recurses to true and the loop goes on. dirB then recurses, meets f.txt and
	 * returns false, which passes straight up.
	 */
	private boolean isDirectoryEmpty(File[] files)
	{
		if (null != files && files.length > 0)
		{
			for (File file : files)
			{
				if (file.isDirectory())
				{
					// A folder that cannot be listed yields null here and so counts as empty.
					File[] subFiles = file.listFiles();
					if (false == isDirectoryEmpty(subFiles))
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
		}
		
		return true;
	}

	@Override
	public void onServerStateChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onQuit(WeFiExtendedState newState)
	{
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onCellPhoneTypeChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onCellTypeChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onCellDataStateChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onCellDataActivityChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onScreenStateChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onServerConnectResult(WeFiExtendedState newState , boolean isFinal)
	{
	}

	@Override
	public void onCellServiceStateChanged(WeFiExtendedState newState)
	{
	}

	@Override
	public void onAirplaneModeChanged(WeFiExtendedState state)
	{
	}

	/**
	 * This type value identifies the listener to its event source; it is the only callback besides
	 * onWiFiStateChanged that returns or does anything.
	 */
	@Override
	public WeFiEventsLstnrType getType()
	{
		return WeFiEventsLstnrType.FTP_MAN;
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

	/**
	 * Crash, request-error and measurement events take no action, since none of them changes
	 * whether uploading is possible.
	 */
	@Override
	public void onFirstRunAfterCrash(WeFiExtendedState mState)
	{
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
	{
	}

	@Override
	public void onMeasurement(WeFiExtendedState mState, WeFiDataConnectionType mMeasuredInterface)
	{
	}

	@Override
	public void onSoftwareUpdateReady(String fullPath, WeFiUpdateImportance importance, long version, String title, String description, int sizeInBytes)
	{
	}

	@Override
	public void onSettingsChange(WeFiExtendedState mState, SettingsProperties property, WeFiSettingsData data)
	{
	}

	@Override
	public void onDataAvailableChanged(WeFiExtendedState state)
	{
	}

	@Override
	public void onBatteryStateChanged(WeFiExtendedState state)
	{
	}

	@Override
	public void onProfilesChanged(WeFiExtendedState state, WeFiApProfile[] changedProfiles)
	{
	}

	@Override
	public void onWiMaxtateChanged(WeFiExtendedState state)
	{
	}

	@Override
	public void onStatisticEventSent(WeFiStatEventsITF statEvent,WeFiExtendedState state)
	{
	}

	@Override
	public void onCommCacheDowloadStart()
	{		
	}

	@Override
	public void onCommCacheAllDowloadComplete(WeANDSFCacheDownloadResult weANDSFCDResult)
	{		
	}

	@Override
	public void CommCache_OnDowloadComplete(String url, String fileName, String errorMessage)
	{
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState)
	{	
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList)
	{		
	}

	/**
	 * Search, list and profile results do not concern the FTP cache and are ignored.
	 */
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> wifiProfileList, boolean result)
	{
		
	}

	@Override
	public void onGetWeFiTechState(String result)
	{	
	}

	@Override
	public void onGetSessions(String result)
	{
	}

	@Override
	public void onGetFileList(List<String> result)
	{	
	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profileList)
	{	
	}

	@Override
	public void onAppTrafficMeasurement(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> preferenceList)
	{
		
	}

	@Override
	public void onInternetResult(WeFiExtendedState state)
	{
		
	}

	@Override
	public void onOpaNotificationChanged(WeFiExtendedState newState)
	{
	}

	/**
	 * App change actions are also ignored; only the Wi-Fi state decides when cached files are
	 * sent.
	 */
	@Override
	public void onAppChangeAction(WeFiAppChange appAction, String appChangeName)
	{
	}
}
