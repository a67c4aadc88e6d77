package com.bratenor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.events.EventsHandler;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.engine.sdk.callback.WiFiStateChangedAction;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

/**
 * The engine's receiver of the device's events: a scan that the device reports goes to the
 * core's AP manager and to the current mode; a change of the Wi-Fi state updates the active AP
 * and calls the current mode's hook for the new state. The clients and the engine's listeners
 * then get the engine's state (with the visible APs after a scan). The screen, the user's
 * presence, airplane mode, the battery and power supply, the Wi-Fi RSSI and the cell (through a
 * PhoneStateListener) go to the current mode, to the core through the bridge and to the engine's
 * listeners. As the Wi-Fi commands' OsRequestLstnr it knows the engine's own connects: a network
 * the device joins otherwise is a foreign connection; and the profile changes go to the current
 * mode, the core and the engine's listeners.
 */
public class OSEventsReceiver extends BroadcastReceiver implements OsRequestLstnr {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private final EngineContext m_engCtx;
	private WiFiState m_lastWiFiState;
	/** The network of the engine's last connect, or of the last foreign connection seen. */
	private volatile Ssid m_knownSsid;
	/** true while the engine disables the networks: the device's moves are its own then. */
	private volatile boolean m_ignoreForeign;

	OSEventsReceiver(EngineContext engCtx) {
		m_engCtx = engCtx;
	}

	void register(Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		ctx.registerReceiver(this, filter);
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		wCmds.registerOsRequestLstnr(this);
		wCmds.initProfileTracking();
		// a PhoneStateListener is made on a looper's thread
		final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				tm.listen(new CellListener(), PhoneStateListener.LISTEN_SERVICE_STATE
						| PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
						| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
			}
		});
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.d("OSEventsReceiver.onReceive ", intent.getAction());
		try {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				onScan();
			} else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
				onScreen(Intent.ACTION_SCREEN_ON.equals(action));
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				m_engCtx.cpBridge().notifyUserPresentReceived();
				BaseConnectionMode mode = m_engCtx.currConnMode();
				if (mode != null) {
					mode.onUserPresentReceived();
				}
			} else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
				m_engCtx.cpBridge().notifyApRssiChanged(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0));
				BaseConnectionMode mode = m_engCtx.currConnMode();
				if (mode != null) {
					mode.onWiFiRssiChanged();
				}
			} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
				OSState osState = m_engCtx.osState();
				BaseConnectionMode mode = m_engCtx.currConnMode();
				if (mode != null) {
					mode.onAirplaneModeChanged(osState);
				}
				eventsHandler().onAirplaneModeChanged(EngineContext.extendedState());
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				onBattery(intent);
			} else if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
				m_engCtx.cpBridge().notifyPowerSupply(Intent.ACTION_POWER_CONNECTED.equals(action)
						? WeFiPowerSupply.EXTERNAL : WeFiPowerSupply.BATTERY);
				eventsHandler().onBatteryStateChanged(EngineContext.extendedState());
			} else {
				onWiFiState();
			}
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	private void onScan() {
		m_engCtx.cpBridge().reportScan(m_engCtx.apMan().readScanResults(), m_engCtx.osState().cellInfo(), false);
		m_engCtx.apMan().onScanChanged();
		BaseConnectionMode mode = m_engCtx.currConnMode();
		if (mode != null) {
			mode.onScanReceived();
		}
		WeFiExtendedState state = EngineContext.extendedState();
		ArrayList<AccessPointItf> aps = m_engCtx.apMan().apList();
		WeFiAPInfo[] visible = new WeFiAPInfo[aps.size()];
		for (int i = 0; i < visible.length; i++) {
			visible[i] = CrossConversion.fromAccessPointItf(aps.get(i));
		}
		state.setVisibleAPList(visible);
		eventsHandler().onScanReceived(state);
		sendToClients(state);
	}

	/**
	 * The screen turned on or off: the core learns it, and the mode switches between its screen-on
	 * and screen-off forms.
	 */
	private void onScreen(boolean screenOn) {
		m_engCtx.cpBridge().notifyScreenStatus(screenOn);
		BaseConnectionMode mode = m_engCtx.currConnMode();
		if (mode != null) {
			mode.onScreenStateChanged(m_engCtx.osState());
		}
		eventsHandler().onScreenStateChanged(EngineContext.extendedState());
	}

	private void onBattery(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		m_engCtx.cpBridge().notifyBatteryCharge(status == BatteryManager.BATTERY_STATUS_CHARGING
				? WeFiBatteryStatus.CHARGING : WeFiBatteryStatus.NOT_CHARGING);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level >= 0 && scale > 0) {
			m_engCtx.cpBridge().notifyBatteryChargePercent(level * 100 / scale);
		}
		BaseConnectionMode mode = m_engCtx.currConnMode();
		if (mode != null) {
			mode.onBatteryStateChanged(m_engCtx.osState());
		}
		eventsHandler().onBatteryStateChanged(EngineContext.extendedState());
	}

	/**
	 * The cell as TelephonyManager reports it: each change goes to the current mode's hook, the
	 * data connection, the technology, the service state and the cell's location to the core, and
	 * the state to the engine's listeners. As in onReceive, a failure is reported and the device's
	 * thread goes on.
	 */
	private class CellListener extends PhoneStateListener {
		private int m_networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		private boolean m_dataAvailable;

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			try {
				OSState osState = m_engCtx.osState();
				handCellToCore(osState);
				BaseConnectionMode mode = m_engCtx.currConnMode();
				if (mode != null) {
					mode.onCellServiceStateChanged(osState);
				}
				eventsHandler().onCellServiceStateChanged(EngineContext.extendedState());
			} catch (Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			try {
				handCellToCore(m_engCtx.osState());
			} catch (Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}

		/**
		 * The core gets the device's cell as it is now; a move from the cell the core held reaches
		 * the current mode's hook for each id that changed.
		 */
		private void handCellToCore(OSState osState) {
			WfCellItf prev = m_engCtx.cpBridge().cellMngr().GetCellData();
			AndroidCellImpl cell = osState.cellInfo();
			m_engCtx.cpBridge().notifyCellTechChanged(cell);
			BaseConnectionMode mode = m_engCtx.currConnMode();
			if (prev == null || mode == null) {
				return;
			}
			if (cell.GetGsmCid() != prev.GetGsmCid() || cell.GetCdmaBsid() != prev.GetCdmaBsid()) {
				mode.onCidOrBsidChanged(osState);
			}
			if (cell.GetGsmLac() != prev.GetGsmLac() || cell.GetCdmaNid() != prev.GetCdmaNid()) {
				mode.onLacOrNidChanged(osState);
			}
			if (cell.GetCdmaSid() != prev.GetCdmaSid()) {
				mode.onCellSidChanged(osState);
			}
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			try {
				BaseConnectionMode mode = m_engCtx.currConnMode();
				if (mode != null) {
					mode.onCellSignalStrengthChanged(m_engCtx.osState());
				}
				eventsHandler().onCellSignalStrengthChanged(EngineContext.extendedState());
			} catch (Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}

		@Override
		public void onDataConnectionStateChanged(int state, int networkType) {
			try {
				dataConnectionStateChanged(state == TelephonyManager.DATA_CONNECTED, networkType);
			} catch (Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}

		private void dataConnectionStateChanged(boolean dataAvailable, int networkType) {
			OSState osState = m_engCtx.osState();
			// the core has the cell before it hears of the connection
			if (networkType != m_networkType) {
				handCellToCore(osState);
			}
			m_engCtx.cpBridge().notifyCellEnabledStatus(dataAvailable, System.currentTimeMillis(), System.currentTimeMillis());
			BaseConnectionMode mode = m_engCtx.currConnMode();
			if (mode != null) {
				mode.onCellDataStateChanged(osState);
				if (dataAvailable != m_dataAvailable) {
					mode.onDataAvailableChanged(osState);
				}
				if (networkType != m_networkType) {
					mode.onCellTypeChanged(osState);
				}
			}
			WeFiExtendedState extState = EngineContext.extendedState();
			eventsHandler().onCellDataStateChanged(extState);
			if (dataAvailable != m_dataAvailable) {
				eventsHandler().onDataAvailableChanged(extState);
			}
			if (networkType != m_networkType) {
				eventsHandler().onCellTypeChanged(extState);
			}
			m_dataAvailable = dataAvailable;
			m_networkType = networkType;
		}

		@Override
		public void onDataActivity(int direction) {
			try {
				BaseConnectionMode mode = m_engCtx.currConnMode();
				if (mode != null) {
					mode.onCellDataActivityChanged(m_engCtx.osState());
				}
				eventsHandler().onCellDataActivityChanged(EngineContext.extendedState());
			} catch (Exception e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
	}

	/**
	 * The mode's hook runs once per state change of the device.
	 */
	private void onWiFiState() {
		OSState osState = m_engCtx.osState();
		WiFiState wifiState = osState.wifiState();
		m_engCtx.apMan().updateActiveAp(osState, m_engCtx.engineState());
		BaseConnectionMode mode = m_engCtx.currConnMode();
		if (wifiState == m_lastWiFiState || mode == null) {
			return;
		}
		WiFiState prevWiFiState = m_lastWiFiState;
		m_lastWiFiState = wifiState;
		mode.onWiFiStateChanged(osState);
		if (wifiState == WiFiState.ASSOCIATING || wifiState == WiFiState.OBTAINING_IPADDR
				|| wifiState == WiFiState.CONNECTED) {
			Ssid ssid = OsObjects.factory().wifiCmds().getConnectedSSID();
			if (!m_ignoreForeign && !Global.isEmpty(ssid) && !ssid.equals(m_knownSsid)) {
				LOG.i("OSEventsReceiver: foreign connection to ", ssid);
				m_knownSsid = ssid;
				mode.onForeignConnectionAttemptDetected(ssid, osState.activeBssid());
				mode = m_engCtx.currConnMode();
			}
		}
		switch (wifiState) {
			case CONNECTED:
				// the core learns of the connection: the server talker and the service detection
				// run on it
				m_engCtx.apMan().SetDhcpResult(m_engCtx.apMan().activeAp(), true);
				mode.onConnected();
				m_engCtx.ugmManager().sendUgmVenueWebUpdateIfRequired(m_engCtx.apMan().activeAp(), mode,
						m_engCtx.apMan().apList());
				break;
			case DISCONNECTED:
				// a drop while associating (a wrong password) or during DHCP fails that step in the core
				if (prevWiFiState != null) {
					m_engCtx.apMan().setWifiDisconnected(prevWiFiState);
				}
				mode.onDisconnected();
				break;
			case ASSOCIATING:
				mode.onAssociating();
				break;
			case OBTAINING_IPADDR:
				m_engCtx.apMan().SetAssociateResult(m_engCtx.apMan().activeAp(), true);
				mode.onObtainingIp();
				break;
			case DISABLED:
				mode.onDisabled();
				break;
			case DISABLING:
				mode.onDisabling();
				break;
			case ENABLING:
				mode.onEnabling();
				break;
			default:
				mode.onUnknown();
				break;
		}
		WeFiExtendedState state = EngineContext.extendedState();
		eventsHandler().onWiFiStateChanged(state);
		sendToClients(state);
	}

	// ---- OsRequestLstnr: what the engine asks of the OS ----

	@Override
	public void onStartingConnect(Ssid apSsid, String mac, TEncMode encMode, String password, boolean isUserRequest,
			WeFiAPInfo.EapConfig eapConfig) {
		m_knownSsid = apSsid;
	}

	@Override
	public void onProfileCreatedResult(boolean succeeded, Ssid apSsid, String mac, WifiConfiguration wiFiConf,
			boolean isUserRequest) {
		LOG.d("onProfileCreatedResult: ", apSsid, " ", succeeded);
	}

	/**
	 * The profiles created or removed since the last read: the mode, the core and the engine's
	 * listeners learn of them.
	 */
	@Override
	public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles) {
		for (WeFiApProfile profile : changedProfiles) {
			m_engCtx.cpBridge().reportProfileChange(profile);
		}
		BaseConnectionMode mode = m_engCtx.currConnMode();
		if (mode != null) {
			mode.onWiFiProfilesChanged(changedProfiles);
		}
		eventsHandler().onProfilesChanged(EngineContext.extendedState(), changedProfiles);
	}

	@Override
	public void onDisableAllNetworksRequested() {
		m_ignoreForeign = true;
	}

	@Override
	public void disabledNetwork(Ssid ssid) {
		LOG.d("disabledNetwork: ", ssid);
	}

	@Override
	public void doNotIgnoreForeign() {
		m_ignoreForeign = false;
	}

	/**
	 * Android tells apps of no change of the saved profiles (another app or the settings may
	 * change them), so the Wi-Fi commands read them each time.
	 */
	@Override
	public boolean didProfilesChanged() {
		return true;
	}

	@Override
	public void profilesReadDone() {
	}

	private static EngineEventsLstnr eventsHandler() {
		return SingleServiceContext.getInstance().engineEvntsLstnr();
	}

	static void sendToClients(WeFiExtendedState state) {
		SdkService service = SdkService.getInstance();
		if (service != null) {
			new WiFiStateChangedAction(service.clients(), state).submitOnThreadPool();
		}
	}
}
