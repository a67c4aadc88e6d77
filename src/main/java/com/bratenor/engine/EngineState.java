package com.bratenor.engine;

import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.types.Bssid;

import java.util.EnumMap;

/**
 * The engine's own running state: the BSSID of the last connect attempt, why the last connection
 * ended, whether the engine decided to stay on cell, the server state after the server talk's
 * last step, the traffic of each data connection and the core's notification shown now.
 */
public class EngineState {

	private Bssid m_lastConnectAttemptBssid;
	private WeFiConnectEndReason m_connectEndReason;
	private boolean m_stayingOnCell = false;
	private WeFiOpaNotifData m_opaNotif;
	private WeFiServerState m_serverState = WeFiServerState.NONE;
	private final EnumMap<WeFiDataConnectionType, TrafficData> m_trafficData =
			new EnumMap<WeFiDataConnectionType, TrafficData>(WeFiDataConnectionType.class);

	public EngineState() {
		for (WeFiDataConnectionType type : WeFiDataConnectionType.values()) {
			m_trafficData.put(type, new TrafficData());
		}
	}

	public synchronized Bssid lastConnectAttemptBssid() {
		return m_lastConnectAttemptBssid;
	}

	public synchronized void setLastConnectAttemptBssid(Bssid bssid) {
		m_lastConnectAttemptBssid = bssid;
	}

	public synchronized void setConnectEndReason(WeFiConnectEndReason reason) {
		m_connectEndReason = reason;
	}

	public synchronized boolean stayingOnCell() {
		return m_stayingOnCell;
	}

	public synchronized void setStayingOnCell(boolean stayingOnCell) {
		m_stayingOnCell = stayingOnCell;
	}

	public synchronized WeFiServerState serverState() {
		return m_serverState;
	}

	public synchronized void setServerState(WeFiServerState serverState) {
		m_serverState = serverState;
	}

	/**
	 * The traffic record of the given connection; the same object for the engine's whole run.
	 */
	public TrafficData getTrafficData(WeFiDataConnectionType type) {
		return m_trafficData.get(type);
	}

	/**
	 * null while the core shows no notification.
	 */
	public synchronized WeFiOpaNotifData opaNotif() {
		return m_opaNotif;
	}

	public synchronized void setOpaNotif(WeFiOpaNotifData opaNotif) {
		m_opaNotif = opaNotif;
	}
}
