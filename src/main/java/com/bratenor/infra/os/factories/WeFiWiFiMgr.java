package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

/**
 * WiFiCoreMethods over Android's WifiManager.
 */
@SuppressWarnings("deprecation")
public class WeFiWiFiMgr implements WiFiCoreMethods {
	private final WifiManager m_wifiMgr;

	public WeFiWiFiMgr(Context ctx) {
		m_wifiMgr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public boolean startScan() {
		return m_wifiMgr.startScan();
	}

	@Override
	public List<ScanResult> getScanResults() {
		return m_wifiMgr.getScanResults();
	}

	@Override
	public WiFiData getConnectionInfo() {
		WifiInfo info = m_wifiMgr.getConnectionInfo();
		return (info == null) ? null : new WiFiData(info);
	}

	@Override
	public DhcpInfo getDhcpInfo() {
		return m_wifiMgr.getDhcpInfo();
	}

	@Override
	public boolean isWifiEnabled() {
		return m_wifiMgr.isWifiEnabled();
	}

	@Override
	public int getWifiState() {
		return m_wifiMgr.getWifiState();
	}

	@Override
	public boolean setWifiEnabled(boolean enabled) {
		return m_wifiMgr.setWifiEnabled(enabled);
	}

	@Override
	public List<WifiConfiguration> getConfiguredNetworks() {
		return m_wifiMgr.getConfiguredNetworks();
	}

	@Override
	public int addNetwork(WifiConfiguration config) {
		return m_wifiMgr.addNetwork(config);
	}

	@Override
	public boolean removeNetwork(int netId) {
		return m_wifiMgr.removeNetwork(netId);
	}

	@Override
	public boolean enableNetwork(int netId, boolean disableOthers) {
		return m_wifiMgr.enableNetwork(netId, disableOthers);
	}

	@Override
	public boolean disableNetwork(int netId) {
		return m_wifiMgr.disableNetwork(netId);
	}

	@Override
	public boolean saveConfiguration() {
		return m_wifiMgr.saveConfiguration();
	}

	@Override
	public boolean disconnect() {
		return m_wifiMgr.disconnect();
	}

	@Override
	public boolean reconnect() {
		return m_wifiMgr.reconnect();
	}

	/**
	 * TMobileHotspotState names no state yet, so there is none to give: null, "not known".
	 */
	@Override
	public TMobileHotspotState getWiFiHotspotStatus() {
		return null;
	}
}
