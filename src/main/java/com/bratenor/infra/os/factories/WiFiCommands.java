package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

/**
 * The engine's Wi-Fi commands: scan, connect, profiles, Wi-Fi on/off and the connection state.
 */
public interface WiFiCommands {
	public void initProfileTracking();

	public void registerOsRequestLstnr(OsRequestLstnr osReqLstnr);

	public void enableAllNetworks();

	public boolean removeAllNetworks(boolean includingEncryptedProfiles, boolean isUserRequest);

	public void disableNetBySsid(Ssid ssid);

	public long disableAllProfilesExceptCurrTime();

	public void disableAllNetworksExceptCurrent();

	public void disableAllNetworks();

	public boolean scan();

	public String getDeviceMacAddress();

	public boolean connect(Ssid apSsid, String mac, TEncMode encMode, String password,
			boolean isUserRequest, WeFiAPInfo.EapConfig eapConfig);

	public Bssid getConnectedBSSID();

	public Ssid getConnectedSSID();

	public int getConnectedNetID();

	public boolean isOn();

	public boolean turnOn();

	public boolean turnOff();

	public void disableNetworkAndDisconnect();

	public boolean removeLastCreatedProfileWithoutInet(boolean saveConfigurationOnChange);

	public void resetLastCreatedProfileWithoutInet();

	public boolean readyToConnect();

	public boolean isConnected();

	public boolean isAssociated();

	public int getIp();

	public boolean removeWeFiProfile(String macAddr, Ssid ssid, TEncMode encMode, boolean isUserRequest);

	public boolean removeProfile(String macAddr, Ssid ssid, TEncMode encMode, boolean isUserRequest);

	public SupplicantState getSupplicantState();

	public List<ScanResult> getScanResults();

	public TEncMode getConnectedEncMode();

	public TProfileStatus getConnectedProfileStatus();

	public TProfileStatus getProfileStatus(WifiConfiguration conf);

	public TEncMode getScanResultEncMode(ScanResult scanResult);

	public TEncMode getWifiConfigurationEncMode(WifiConfiguration wifiConfig);

	public List<WifiConfiguration> getConfiguredNets();

	public boolean getScanResultProfileExists(ScanResult scanedSpot);

	public void removeOldProfiles();

	public WiFiState getWiFiState();

	public WiFiState getWiFiState(SupplicantState supStt);

	public int getConnectedRssi();

	public ScanResult resolveCurrentSpotByList();

	public DhcpInfo getDhcpInfo();

	public boolean reconnect();

	public TMobileHotspotState getWiFiHotspotStatus();
}
