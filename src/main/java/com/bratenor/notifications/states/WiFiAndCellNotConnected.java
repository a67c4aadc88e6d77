/*
 * Maps states where neither Wi-Fi nor cellular data is connected to a concrete notification. Its
 * own type, action, icon and texts return -1 or null, and getRealTimeNotif returns another state
 * to use instead. If the extended state carries WiMAX info whose network is CONNECTED, it hands
 * back a WiMaxConnected; otherwise it returns a WeFiRunningNoInternetWakeUpOn. Each delegate is
 * created once, on first request, and then reused. setArrayKey lists the combinations that lead
 * here, all with wake-up Wi-Fi on.
 */
package com.bratenor.notifications.states;

import android.net.NetworkInfo;

import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.sdk.common.WeFiWimaxInfo;

import java.util.ArrayList;

public class WiFiAndCellNotConnected extends NotificationExecuter {
	/**
	 * Cached delegates, null until the matching private getter first builds them, then kept for
	 * the object's lifetime.
	 */
	private WeFiRunningNoInternetWakeUpOn m_WeFiRunningNoInternetWakeUpOn;
	private WiMaxConnected m_WiMaxConnected;

	@Override
	public NotificationExecuter getRealTimeNotif(WeFiExtendedState extState) {
		WeFiWimaxInfo wimaxInfo = extState.getWiMaxInfo();
		// Missing WiMAX info or missing network info falls through to the no-internet state. Only
		// a CONNECTED WiMAX network selects the WiMAX state.
		if (wimaxInfo != null) {
			NetworkInfo wimaxNetworkInfo = wimaxInfo.getWimaxNetworkInfo();
			if (wimaxNetworkInfo != null && wimaxNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
				LOG.d("WiFiAndCellNotConnected.getRealTimeNotif: showing WiMax4G notification");
				return getWiMaxConnected();
			}
		}
		return getWeFiRunningNoInternetWakeUpOn();
	}

	@Override
	protected void setArrayKey() {
		// Builds the keys in two parts: a full cross product first, then hand-listed searching and
		// idle cases.
		m_statesKey = new ArrayList<NotifManStatesKey>();
		WeFiCellDataState[] allCells = WeFiCellDataState.values(); 
		for (WeFiCellDataState cellState : allCells) {
			WeFiWiFiAvailabilities[] allAvls = WeFiWiFiAvailabilities.values();
			for (WeFiWiFiAvailabilities availability : allAvls) {
				// Every cell state except CONNECTED, paired with every availability value, gets
				// four keys: disabled, disabling, enabling and unknown Wi-Fi. For example, if
				// WeFiCellDataState had three values and WeFiWiFiAvailabilities two, this loop
				// would add 2 × 2 × 4 = 16 keys.
				if (cellState != WeFiCellDataState.CONNECTED) {
					m_statesKey.add(new NotifManStatesKey(
							WeFiWiFiState.DISABLED, 
							cellState, 
							WeFiWakeUpWiFi.ON, 
							availability));
					m_statesKey.add(new NotifManStatesKey(
							WeFiWiFiState.DISABLING, 
							cellState, 
							WeFiWakeUpWiFi.ON, 
							availability));
					m_statesKey.add(new NotifManStatesKey(
							WeFiWiFiState.ENABLING, 
							cellState, 
							WeFiWakeUpWiFi.ON, 
							availability));
					m_statesKey.add(new NotifManStatesKey(
							WeFiWiFiState.UNKNOWN, 
							cellState, 
							WeFiWakeUpWiFi.ON, 
							availability));
				}
			}
		}
		
		// SEARCHING and IDLE are listed only with DISCONNECTED or SUSPENDED cell data and APPROVED
		// or NONE availability, eight keys in all. Other cell states and availabilities get no key
		// for these two Wi-Fi states.
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.SEARCHING, 
				WeFiCellDataState.DISCONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.SEARCHING, 
				WeFiCellDataState.SUSPENDED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.SEARCHING, 
				WeFiCellDataState.DISCONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.SEARCHING, 
				WeFiCellDataState.SUSPENDED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.IDLE, 
				WeFiCellDataState.DISCONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.IDLE, 
				WeFiCellDataState.SUSPENDED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.APPROVED));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.IDLE, 
				WeFiCellDataState.DISCONNECTED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));
		m_statesKey.add(new NotifManStatesKey(
				WeFiWiFiState.IDLE, 
				WeFiCellDataState.SUSPENDED, 
				WeFiWakeUpWiFi.ON, 
				WeFiWiFiAvailabilities.NONE));		
	}

	@Override
	public int getNotifTypeValue() {
		return -1;
	}

	@Override
	public int getNotifActionValue() {
		return -1;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState extState) {
	}

	@Override
	public String getTickerText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getTitleText(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState extState) {
		return null;
	}

	@Override
	public int getIconId() {
		return -1;
	}

	private WeFiRunningNoInternetWakeUpOn getWeFiRunningNoInternetWakeUpOn() {
		// Builds the delegate only on the first request, so each getter creates at most one
		// instance per selector.
		if (m_WeFiRunningNoInternetWakeUpOn == null)
			m_WeFiRunningNoInternetWakeUpOn = new WeFiRunningNoInternetWakeUpOn(); 
		return m_WeFiRunningNoInternetWakeUpOn;
	}
	
	private WiMaxConnected getWiMaxConnected() {
		if (m_WiMaxConnected == null)
			m_WiMaxConnected = new WiMaxConnected(); 
		return m_WiMaxConnected;
	}

	@Override
	public boolean getIsUserActionRequired() {
		return true;
	}

	@Override
	public NotificationAction[] getNotificationActions() {
		return null;
	}
}
