package com.bratenor.engine.cell;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;

/**
 * The cellular data of the device as TelephonyManager gives it when the object is made: the
 * operator of the network the phone is on, the state of the cellular data connection and the
 * signal strength.
 */
public class AndroidCellImpl implements WeFiCellInfoGetter {

	/** The RSSI when the signal strength is not known (CellInfo.UNAVAILABLE). */
	public static final int UNKNOWN_RSSI = CellInfo.UNAVAILABLE;

	private final String m_networkOperatorName;
	private final WeFiCellDataState m_cellDataState;
	private final int m_rssi;

	public AndroidCellImpl(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		m_networkOperatorName = tm.getNetworkOperatorName();
		m_cellDataState = toCellDataState(tm.getDataState());
		int rssi = UNKNOWN_RSSI;
		SignalStrength signal = tm.getSignalStrength();
		if (signal != null) {
			for (CellSignalStrength cellSignal : signal.getCellSignalStrengths()) {
				rssi = cellSignal.getDbm();
				break;
			}
		}
		m_rssi = rssi;
	}

	private static WeFiCellDataState toCellDataState(int dataState) {
		switch (dataState) {
			case TelephonyManager.DATA_CONNECTING:
				return WeFiCellDataState.CONNECTING;
			case TelephonyManager.DATA_CONNECTED:
				return WeFiCellDataState.CONNECTED;
			case TelephonyManager.DATA_SUSPENDED:
				return WeFiCellDataState.SUSPENDED;
			default:
				return WeFiCellDataState.DISCONNECTED;
		}
	}

	@Override
	public String getCurrentNetworkOperatorName() {
		return m_networkOperatorName;
	}

	public WeFiCellDataState getCellDataState() {
		return m_cellDataState;
	}

	/**
	 * True when the cellular data connection is up.
	 */
	public boolean isDataAvailable() {
		return m_cellDataState == WeFiCellDataState.CONNECTED;
	}

	/**
	 * In dBm, or UNKNOWN_RSSI.
	 */
	public int getRssi() {
		return m_rssi;
	}
}
