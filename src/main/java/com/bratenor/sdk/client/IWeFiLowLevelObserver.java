package com.bratenor.sdk.client;

import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPasswordSetResult;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSearchEndReason;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * This interface defines the callbacks to be implemented by any external
 * client that would like to receive notifications and reports from the WeFi
 * SDK service.<br>
 * Implementing all methods is required.
 */
public interface IWeFiLowLevelObserver extends IWeFiBaseLevelObserver
{

	/**
	 * Reports the WeFi technology state requested by the client.
	 * 
	 * @param weFiTechStateXml
	 *            The WeFi technology state as XML.
	 */
	public abstract void onGetWeFiTechState(String weFiTechStateXml);

	/**
	 * Reports the sessions requested by the client.
	 * 
	 * @param sessionsJson
	 *            The sessions as JSON.
	 */
	public abstract void onGetSessions(String sessionsJson);

	/**
	 * Reports the file list requested by the client.
	 * 
	 * @param list
	 *            The names in the requested list.
	 */
	public abstract void onGetFileList(List<String> list);

	/**
	 * Reports that the AP list was refreshed, or that the refresh has ended in an error.
	 * 
	 * @param state
	 *            The extended state at the end of the refresh.
	 */
	public abstract void onApListRefreshed(WeFiExtendedState state);

	/**
	 * Reports that the AP list was not refreshed since it did not change.
	 */
	public abstract void onApListRefreshedNoChange();
	
	/**
	 * Reports a change in the state of the SDK service.
	 */
	void OnServerStateChanged(WeFiExtendedState extendedState);

	/**
	 * Reports a change in the affinity of the access point identified by the given SSID and BSSID.
	 */
	public abstract void OnApAffinityChanged(String ssid, String bssid, WeFiApAffinity affinity);

	/**
	 * Reports that a comm cache file was downloaded, with its name, source and destination.
	 */
	public abstract void OnCommCacheFileDownloaded(String name, String source, String destination);

	/**
	 * Reports a change in the comm cache state.
	 */
	public abstract void OnCommCacheStateChanged(CommCacheState state);

	/**
	 * Reports a change in the extended state, together with the event that accompanied it.
	 */
	public abstract void OnExtendedStateChanged(WeFiExtendedState state, WeFiSdkStateChangedEvents event);

	/**
	 * Reports an updated spot preference list.
	 */
	public abstract void OnPrefListUpdate(List<WeFiSpotPreference> prefList);

	/**
	 * Reports an updated realm list.
	 */
	public abstract void OnRealmListUpdate(List<WeFiOpnRealmInfo> realmList);

	/**
	 * Reports a change of one settings property, with its data and the current extended state.
	 */
	public abstract void OnSettingsChanged(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data);

	/**
	 * Reports that a connect request ended, with the reason and the resulting state.
	 */
	public abstract void onConnectRequestEnded(WeFiConnectEndReason reason, WeFiExtendedState state);

	/**
	 * Reports the profile requested by the client.
	 */
	public abstract void onGetprofileList(WeFiWifiConfiguration config);

	/**
	 * Reports that an internet search ended, with the reason and the resulting state.
	 */
	public abstract void onInternetSearchEnded(WeFiSearchEndReason reason, WeFiExtendedState state);

	/**
	 * Reports a measurement request along with the current extended state.
	 */
	public abstract void onMeasurementRequest(WeFiExtendedState state);

	/**
	 * Reports the result of setting a password for the given access point.
	 */
	public abstract void onPasswordSet(WeFiAPInfo apInfo, WeFiPasswordSetResult result);

	/**
	 * Reports that a client request has failed.
	 */
	public abstract void onRequestError(WeFiRequests request, WeANDSFResults error);

	/**
	 * Reports the extended state requested by the client.
	 */
	public abstract void onWeFiExtendedStateReceived(WeFiExtendedState state);

	/**
	 * Reports the version of the SDK service.
	 */
	public abstract void onWeFiSdkServiceVersionReceived(WeFiSdkServiceVersion version);

	/**
	 * Triggered by the SDK service in response to the client's unregister request.
	 */
	void onUnregister();
}
