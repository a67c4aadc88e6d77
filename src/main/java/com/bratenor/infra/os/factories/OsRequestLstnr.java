package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;

/**
 * Told by WiFiCommands about the requests the engine makes of the OS (connects, profiles created,
 * networks disabled), so that the OS events they cause are known as the engine's own.
 */
public interface OsRequestLstnr {
	public void onStartingConnect(Ssid apSsid, String mac, TEncMode encMode, String password,
			boolean isUserRequest, WeFiAPInfo.EapConfig eapConfig);

	public void onProfileCreatedResult(boolean succeeded, Ssid apSsid, String mac,
			WifiConfiguration wiFiConf, boolean isUserRequest);

	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles);

	public void onDisableAllNetworksRequested();

	public void disabledNetwork(Ssid ssid);

	public void doNotIgnoreForeign();

	/**
	 * Whether the OS reported a change of the saved profiles since the last read.
	 */
	public boolean didProfilesChanged();

	public void profilesReadDone();
}
