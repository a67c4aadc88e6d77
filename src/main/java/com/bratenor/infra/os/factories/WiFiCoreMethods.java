package com.bratenor.infra.os.factories;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

/**
 * The Wi-Fi manager calls that WiFiCommands is built on (WeFiWiFiMgr over Android's WifiManager).
 */
public interface WiFiCoreMethods {
	public boolean startScan();

	public List<ScanResult> getScanResults();

	/**
	 * The current connection, null when the manager gives none.
	 */
	public WiFiData getConnectionInfo();

	public DhcpInfo getDhcpInfo();

	public boolean isWifiEnabled();

	/**
	 * One of WifiManager's WIFI_STATE_* values.
	 */
	public int getWifiState();

	public boolean setWifiEnabled(boolean enabled);

	public List<WifiConfiguration> getConfiguredNetworks();

	public int addNetwork(WifiConfiguration config);

	public boolean removeNetwork(int netId);

	public boolean enableNetwork(int netId, boolean disableOthers);

	public boolean disableNetwork(int netId);

	public boolean saveConfiguration();

	public boolean disconnect();

	public boolean reconnect();

	public TMobileHotspotState getWiFiHotspotStatus();
}
