// The client's callback binder (sdk.client.WeFiBaseClient's m_callback): how the engine answers a
// client and tells it of its events (engine.sdk.SdkClient.callback()). One-way, so the engine never
// waits on a client. The flagged ones reach a client only if its WeFiCallbackBitFlags ask for them.
package com.bratenor.sdk.common;

import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

oneway interface IWeFiCallback {
	void onInitReply(in WeANDSFResults initResult, in WeFiExtendedState state, String initFailDesc);
	void onWeFiAutoModeChanged(in WeFiExtendedState state);
	void onWiFiStateChanged(in WeFiExtendedState state);
	void onServerStateChanged(in WeFiExtendedState state);
	void onExtendedStateChanged(in WeFiExtendedState state, in WeFiSdkStateChangedEvents eventType);
	void onSettingsChanged(in WeFiExtendedState state, in SettingsProperties property, in WeFiSettingsData data);
	void onCommCacheStateChanged(in CommCacheState state);
	void onCommCacheFileDownloaded(String fileName, String fullPath, String httpResult);
	void onRealmListUpdate(in List<WeFiOpnRealmInfo> realmList);
	void onPrefListUpdate(in List<WeFiSpotPreference> prefList);
	void onWeANDSFSearchResponse(in List<WeANDSFSearchResponse> searchResponseList, boolean isUpdated);
	void onWeANDSFCountResponse(int totalCount, boolean isUpdated);
	void onGetWeFiTechStateResponse(String weFiTechState);
	void onGetSessionsResponse(String sessions);
	void onGetFileListResponse(in List<String> fileList);
	void onGetProfileListResponse(in WeFiWifiConfiguration profileList);
	void onGetOperationModeResponse(in WeANDSFOperationModeResponse response);
	void onRequestError(in WeFiRequests request, in WeANDSFResults error);
	void onUnregister();
}
