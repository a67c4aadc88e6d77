package com.bratenor.engine.cell;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellServiceState;

/**
 * The cellular data of the device as TelephonyManager gives it when the object is made: the
 * operator of the network the phone is on and of its SIM (home), the service state, the state of
 * the cellular data connection, the network's generation and the signal strength.
 */
public class AndroidCellImpl implements WeFiCellInfoGetter {

	/** The RSSI when the signal strength is not known (CellInfo.UNAVAILABLE). */
	public static final int UNKNOWN_RSSI = CellInfo.UNAVAILABLE;

	private final String m_networkOperatorName;
	private final String m_homeNetworkOperatorName;
	/** POWER_OFF or IN_SERVICE; null when not known, out of service or emergency only */
	private final WeFiCellServiceState m_cellServiceState;
	private final WeFiCellDataState m_cellDataState;
	/** null for a network type of no known generation */
	private final WeANDSFCellType m_cellType;
	private final int m_rssi;
	/** the signal level, 0 (none or unknown) to 4 */
	private final int m_quality;

	public AndroidCellImpl(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		m_networkOperatorName = tm.getNetworkOperatorName();
		m_homeNetworkOperatorName = tm.getSimOperatorName();
		ServiceState service = tm.getServiceState();
		int serviceState = service == null ? -1 : service.getState();
		m_cellServiceState = serviceState == ServiceState.STATE_POWER_OFF ? WeFiCellServiceState.POWER_OFF
				: serviceState == ServiceState.STATE_IN_SERVICE ? WeFiCellServiceState.IN_SERVICE : null;
		m_cellDataState = toCellDataState(tm.getDataState());
		m_cellType = toCellType(tm.getNetworkType());
		int rssi = UNKNOWN_RSSI;
		int quality = 0;
		SignalStrength signal = tm.getSignalStrength();
		if (signal != null) {
			for (CellSignalStrength cellSignal : signal.getCellSignalStrengths()) {
				rssi = cellSignal.getDbm();
				quality = cellSignal.getLevel();
				break;
			}
		}
		m_rssi = rssi;
		m_quality = quality;
	}

	private static WeANDSFCellType toCellType(int networkType) {
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_GSM:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return WeANDSFCellType.CELL_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return WeANDSFCellType.CELL_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return WeANDSFCellType.CELL_4G;
			default:
				return null;
		}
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

	/**
	 * The cell as the clients get it in the engine state.
	 */
	public WeFiCellInfo toWeFiCellInfo() {
		return new WeFiCellInfo(m_cellServiceState, m_cellDataState, isDataAvailable(), m_rssi, m_quality, m_cellType,
				m_homeNetworkOperatorName, m_networkOperatorName);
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
