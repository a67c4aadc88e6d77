package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The active cellular network: service and data state, signal, type and operator.
 */
public class WeFiCellInfo implements Parcelable, WeFiCellInfoGetter {
	private WeFiCellServiceState m_cellServiceState;
	private WeFiCellDataState m_cellDataState;
	private boolean m_dataAvailable;
	/** signal in dBm */
	private int m_rssi;
	private int m_quality;
	private WeANDSFCellType m_cellType;
	private String m_homeNetworkOperatorName;
	/** the operator of the network the phone is on now (roaming: not the home one) */
	private String m_currentNetworkOperatorName;

	/**
	 * The cell as the engine reads it from the device.
	 */
	public WeFiCellInfo(WeFiCellServiceState cellServiceState, WeFiCellDataState cellDataState, boolean dataAvailable,
			int rssi, int quality, WeANDSFCellType cellType, String homeNetworkOperatorName,
			String currentNetworkOperatorName) {
		m_cellServiceState = cellServiceState;
		m_cellDataState = cellDataState;
		m_dataAvailable = dataAvailable;
		m_rssi = rssi;
		m_quality = quality;
		m_cellType = cellType;
		m_homeNetworkOperatorName = homeNetworkOperatorName;
		m_currentNetworkOperatorName = currentNetworkOperatorName;
	}

	public WeFiCellServiceState getCellServiceState() {
		return m_cellServiceState;
	}

	public WeFiCellDataState getCellDataState() {
		return m_cellDataState;
	}

	public boolean isDataAvailable() {
		return m_dataAvailable;
	}

	public int getRssi() {
		return m_rssi;
	}

	public int getQuality() {
		return m_quality;
	}

	public WeANDSFCellType getCellType() {
		return m_cellType;
	}

	public String getHomeNetworkOperatorName() {
		return m_homeNetworkOperatorName;
	}

	public String getCurrentNetworkOperatorName() {
		return m_currentNetworkOperatorName;
	}

	protected WeFiCellInfo(Parcel in) {
		int cellServiceStateOrd = in.readInt();
		m_cellServiceState = cellServiceStateOrd < 0 ? null : WeFiCellServiceState.values()[cellServiceStateOrd];
		int cellDataStateOrd = in.readInt();
		m_cellDataState = cellDataStateOrd < 0 ? null : WeFiCellDataState.values()[cellDataStateOrd];
		m_dataAvailable = in.readInt() != 0;
		m_rssi = in.readInt();
		m_quality = in.readInt();
		int cellTypeOrd = in.readInt();
		m_cellType = cellTypeOrd < 0 ? null : WeANDSFCellType.values()[cellTypeOrd];
		m_homeNetworkOperatorName = in.readString();
		m_currentNetworkOperatorName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_cellServiceState == null ? -1 : m_cellServiceState.ordinal());
		dest.writeInt(m_cellDataState == null ? -1 : m_cellDataState.ordinal());
		dest.writeInt(m_dataAvailable ? 1 : 0);
		dest.writeInt(m_rssi);
		dest.writeInt(m_quality);
		dest.writeInt(m_cellType == null ? -1 : m_cellType.ordinal());
		dest.writeString(m_homeNetworkOperatorName);
		dest.writeString(m_currentNetworkOperatorName);
	}

	public static final Parcelable.Creator<WeFiCellInfo> CREATOR = new Parcelable.Creator<WeFiCellInfo>() {
		public WeFiCellInfo createFromParcel(Parcel in) {
			return new WeFiCellInfo(in);
		}

		public WeFiCellInfo[] newArray(int size) {
			return new WeFiCellInfo[size];
		}
	};
}
