package com.bratenor.infra.wifi;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import com.bratenor.infra.Global;
import com.bratenor.types.Ssid;

/**
 * A snapshot of the current Wi-Fi connection (Android's WifiInfo): network, addresses, signal and
 * supplicant state.
 */
public class WiFiData {
	private final Ssid m_ssid;
	private final String m_bssid;
	private final String m_macAddress;
	private final int m_networkId;
	private final int m_ipAddress;
	private final int m_rssi;
	private final SupplicantState m_supplicantState;

	public WiFiData(WifiInfo info) {
		m_ssid = Global.fromString(info.getSSID());
		m_bssid = info.getBSSID();
		m_macAddress = info.getMacAddress();
		m_networkId = info.getNetworkId();
		m_ipAddress = info.getIpAddress();
		m_rssi = info.getRssi();
		m_supplicantState = info.getSupplicantState();
	}

	/**
	 * Whether the supplicant finished associating and authenticating with a network.
	 */
	public boolean isConnected() {
		return SupplicantState.COMPLETED.equals(m_supplicantState);
	}

	public Ssid getSSID() {
		return m_ssid;
	}

	public String getBSSID() {
		return m_bssid;
	}

	public String getMacAddress() {
		return m_macAddress;
	}

	public int getNetworkId() {
		return m_networkId;
	}

	public int getIpAddress() {
		return m_ipAddress;
	}

	public int getRssi() {
		return m_rssi;
	}

	public SupplicantState getSupplicantState() {
		return m_supplicantState;
	}

	@Override
	public String toString() {
		return "WiFiData{ssid=" + m_ssid + ", bssid=" + m_bssid + ", netId=" + m_networkId + ", ip="
				+ m_ipAddress + ", rssi=" + m_rssi + ", supState=" + m_supplicantState + "}";
	}
}
