package com.bratenor.engine.cell;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.bratenor.sdk.common.WeANDSFCellType;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.xcpt.WfException;

/**
 * The cellular data of the device as TelephonyManager gives it when the object is made: the
 * operator of the network the phone is on and of its SIM (home), the service state, the state of
 * the cellular data connection, the network's generation and the signal strength. To the core it
 * is the serving cell: its technology and ids as the cell location gives them, home or roaming, and
 * its signal, which follows the device's signal changes (setRssi).
 */
public class AndroidCellImpl implements WeFiCellInfoGetter, WfCellItf {

	/** The RSSI when the signal strength is not known (CellInfo.UNAVAILABLE). */
	public static final int UNKNOWN_RSSI = CellInfo.UNAVAILABLE;

	private final String m_networkOperatorName;
	private final String m_homeNetworkOperatorName;
	/** POWER_OFF or IN_SERVICE; null when not known, out of service or emergency only */
	private final WeFiCellServiceState m_cellServiceState;
	private final WeFiCellDataState m_cellDataState;
	/** null for a network type of no known generation */
	private final WeANDSFCellType m_cellType;
	private volatile int m_rssi;
	/** the network's MCC and MNC as one number; 0 when not known */
	private final int m_plmn;
	/** null when the cell's location is not known */
	private final GsmCellLocation m_gsm;
	private final CdmaCellLocation m_cdma;
	private final boolean m_roaming;
	private final TCellSubTech m_subTech;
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
		m_subTech = toSubTech(tm.getNetworkType());
		String plmn = tm.getNetworkOperator();
		m_plmn = TextUtils.isEmpty(plmn) ? 0 : Integer.parseInt(plmn);
		CellLocation location = tm.getCellLocation();
		m_gsm = location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
		m_cdma = location instanceof CdmaCellLocation ? (CdmaCellLocation) location : null;
		m_roaming = tm.isNetworkRoaming();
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

	/** TCellSubTech has the ids of TelephonyManager's network types; a later type is unknown to it. */
	private static TCellSubTech toSubTech(int networkType) {
		try {
			return TCellSubTech.FromIntToEnum(networkType);
		} catch (WfException e) {
			return TCellSubTech.CST_UNKNOWN;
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

	/**
	 * The signal of the cell as the device reports it after this object was made.
	 */
	public void setRssi(int rssi) {
		m_rssi = rssi;
	}

	@Override
	public TCellTech GetTech() {
		return m_gsm != null ? TCellTech.CTC_GSM : m_cdma != null ? TCellTech.CTC_CDMA : TCellTech.CTC_UNKNOWN;
	}

	@Override
	public TCellSubTech GetSubTech() {
		return m_subTech;
	}

	/** null when roaming: the core knows only the home network. */
	@Override
	public TCellNetworkType GetNetworkType() {
		return m_roaming ? null : TCellNetworkType.CNT_HOME_NETWORK;
	}

	@Override
	public int GetRssi_dBm() {
		return m_rssi;
	}

	@Override
	public int GetGsmPlmn() {
		return m_plmn;
	}

	@Override
	public int GetGsmLac() {
		return m_gsm == null ? 0 : m_gsm.getLac();
	}

	@Override
	public int GetGsmCid() {
		return m_gsm == null ? 0 : m_gsm.getCid();
	}

	@Override
	public int GetCdmaSid() {
		return m_cdma == null ? 0 : m_cdma.getSystemId();
	}

	@Override
	public int GetCdmaNid() {
		return m_cdma == null ? 0 : m_cdma.getNetworkId();
	}

	@Override
	public int GetCdmaBsid() {
		return m_cdma == null ? 0 : m_cdma.getBaseStationId();
	}

	/** The device tells no operator details of a cell. */
	@Override
	public WfOpnCellItf GetOpn() {
		return null;
	}
}
