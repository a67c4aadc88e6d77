package com.bratenor.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.bratenor.engine.events.EventsHandler;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.engine.sdk.callback.WiFiStateChangedAction;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

/**
 * The engine's receiver of the device's Wi-Fi events: a scan that the device reports goes to the
 * core's AP manager and to the current mode; a change of the Wi-Fi state updates the active AP
 * and calls the current mode's hook for the new state. The clients and the engine's listeners
 * then get the engine's state (with the visible APs after a scan).
 */
public class OSEventsReceiver extends BroadcastReceiver {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	private final EngineContext m_engCtx;
	private WiFiState m_lastWiFiState;

	OSEventsReceiver(EngineContext engCtx) {
		m_engCtx = engCtx;
	}

	void register(Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		ctx.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.d("OSEventsReceiver.onReceive ", intent.getAction());
		try {
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				onScan();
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

	private static EngineEventsLstnr eventsHandler() {
		return SingleServiceContext.getInstance().engineEvntsLstnr();
	}

	private static void sendToClients(WeFiExtendedState state) {
		SdkService service = SdkService.getInstance();
		if (service != null) {
			new WiFiStateChangedAction(service.clients(), state).submitOnThreadPool();
		}
	}
}
