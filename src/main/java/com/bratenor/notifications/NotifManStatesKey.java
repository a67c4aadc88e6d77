package com.bratenor.notifications;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.Objects;

/**
 * The key of NotifMan's states map: Wi-Fi state, cell data state, whether the engine may turn
 * Wi-Fi on by itself (the automatic Wi-Fi setting) and the most important Wi-Fi availability.
 * Two keys with the same four parts are equal.
 */
public class NotifManStatesKey
{
	private WeFiWiFiState m_wifiState;
	private WeFiCellDataState m_cellState;
	private WeFiWakeUpWiFi m_wakeUpWiFi;
	private WeFiWiFiAvailabilities m_availability;

	public NotifManStatesKey()
	{
	}

	public NotifManStatesKey(WeFiWiFiState wifiState, WeFiCellDataState cellState, WeFiWakeUpWiFi wakeUpWiFi,
			WeFiWiFiAvailabilities availability)
	{
		m_wifiState = wifiState;
		m_cellState = cellState;
		m_wakeUpWiFi = wakeUpWiFi;
		m_availability = availability;
	}

	/**
	 * Takes the four parts from the engine state and the automatic Wi-Fi setting. A state without
	 * availability leaves the availability null, which no registered key holds.
	 */
	public void setKey(WeFiExtendedState state)
	{
		m_wifiState = state.getWiFiState();
		m_cellState = state.getCellState();
		m_wakeUpWiFi = SingleWeFiApp.settingChanger().getWfAutomaticWiFiOnEnabled() ? WeFiWakeUpWiFi.ON : WeFiWakeUpWiFi.OFF;
		m_availability = (state.getWiFiAvailability() == null) ? null : state.getWiFiAvailability().MostImportant();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof NotifManStatesKey))
			return false;
		NotifManStatesKey other = (NotifManStatesKey) o;
		return m_wifiState == other.m_wifiState && m_cellState == other.m_cellState
				&& m_wakeUpWiFi == other.m_wakeUpWiFi && m_availability == other.m_availability;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(m_wifiState, m_cellState, m_wakeUpWiFi, m_availability);
	}

	@Override
	public String toString()
	{
		return "[" + m_wifiState + "," + m_cellState + ",wakeUp=" + m_wakeUpWiFi + "," + m_availability + "]";
	}
}
