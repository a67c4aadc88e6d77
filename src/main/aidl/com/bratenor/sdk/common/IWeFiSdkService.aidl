// The engine service's binder interface: what a client (sdk.client.WeFiBaseClient's m_serviceProxy)
// asks of the engine service that it binds. Each request names the client's callback and identity;
// the engine answers through that IWeFiCallback.
package com.bratenor.sdk.common;

import android.os.Bundle;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;

interface IWeFiSdkService {
	// Registers the client with the callbacks its flags ask for (WeFiCallbackBitFlags); answered by onInitReply.
	void init(IWeFiCallback callback, in WeFiSdkClientIdentity id, String key, long callbackFlags);
	// Removes the client; answered by onUnregister.
	void unregister(IWeFiCallback callback, in WeFiSdkClientIdentity id);

	void connect(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeFiAPInfo apInfo);
	void connectWithPassword(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeFiAPInfo apInfo, String password);
	void scanRefresh(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void turnWiFiOn(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void turnWiFiOff(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void turnAutoModeOn(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void turnAutoModeOff(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void forceServerTalk(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void quitWeFi(IWeFiCallback callback, in WeFiSdkClientIdentity id);

	void removeProfiles(IWeFiCallback callback, in WeFiSdkClientIdentity id, in RemoveProfilesType removeType);
	void forgetAp(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeFiAPInfo apInfo);
	void killWeFiProcess(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void filterScanList(IWeFiCallback callback, in WeFiSdkClientIdentity id, in List<WeFiAPInfo> aps);
	void resetCache(IWeFiCallback callback, in WeFiSdkClientIdentity id, boolean isQuitNeeded);
	void saveRealmCredentials(IWeFiCallback callback, in WeFiSdkClientIdentity id, String realmId, String userName, String password, boolean autoLogin);
	void sendLogMail(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	// dialogType: UgmDialogType.getValue(); the engine reads it back with UgmDialogType.fromInt.
	void ugmVenueWebUpdate(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeANDSFWifiInfoRequest apInfo, in WeFiApAffinity affinity, in WeANDSFUgmCategory ugmCategory, int dialogType);
	void sendAllErrors(IWeFiCallback callback, in WeFiSdkClientIdentity id);
	void setMockCellLocation(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeFiLocation cellLoc);
	// isCount: answered by onWeANDSFCountResponse instead of onWeANDSFSearchResponse.
	void searchNetworksInVicinity(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeANDSFSearchFilter filter, boolean isCount);
	// The WeFiStatEventsITF travels as the Parcelable of key "statEvent", since its class varies with its type.
	void sendStatisticsEvent(IWeFiCallback callback, in WeFiSdkClientIdentity id, in Bundle statEvent);
	void sendInternalCmds(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeFiInternalCmds cmd);
	void openFile(IWeFiCallback callback, in WeFiSdkClientIdentity id, String fileName, boolean isCopyOnly);
	void setUserPreference(IWeFiCallback callback, in WeFiSdkClientIdentity id, in WeFiSpotPreference userPref);
	// A setting change: the engine takes the value of property from data (ALL_SETTINGS: every value).
	void setProperty(IWeFiCallback callback, in WeFiSdkClientIdentity id, in SettingsProperties property, in WeFiSettingsData data);
}
