package com.bratenor.engine.os.events;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.types.Bssid;

/**
 * A snapshot of the OS state the engine acts on, taken when the object is made: screen, Wi-Fi
 * card and connection, the BSSID Wi-Fi is on, airplane mode and the cellular data.
 */
public class OSState {

	private final boolean m_screenIsOn;
	private final boolean m_wifiIsOn;
	private final WiFiState m_wifiState;
	private final Bssid m_activeBssid;
	private final boolean m_airplaneMode;
	private final AndroidCellImpl m_cellInfo;

	public OSState(Context ctx) {
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		m_screenIsOn = pm.isInteractive();
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		m_wifiIsOn = wCmds.isOn();
		m_wifiState = wCmds.getWiFiState();
		m_activeBssid = wCmds.getConnectedBSSID();
		m_airplaneMode = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		m_cellInfo = new AndroidCellImpl(ctx);
	}

	public boolean screenIsOn() {
		return m_screenIsOn;
	}

	public boolean wifiIsOn() {
		return m_wifiIsOn;
	}

	public WiFiState wifiState() {
		return m_wifiState;
	}

	/**
	 * The BSSID of the connected network, or null.
	 */
	public Bssid activeBssid() {
		return m_activeBssid;
	}

	public boolean airplaneMode() {
		return m_airplaneMode;
	}

	public AndroidCellImpl cellInfo() {
		return m_cellInfo;
	}
}
