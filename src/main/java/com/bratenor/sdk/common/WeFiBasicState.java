package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The basic engine state sent to clients: the Wi-Fi state and the connection mode. The engine
 * sends the fuller WeFiExtendedState in its place.
 */
public class WeFiBasicState implements Parcelable {
	private WeFiWiFiState m_wiFiState;
	private WeFiConnectionModeType m_connectionMode;

	public WeFiWiFiState getWiFiState() {
		return m_wiFiState;
	}

	public WeFiConnectionModeType getConnectionMode() {
		return m_connectionMode;
	}

	/** @return true while connected to an access point, with or without internet */
	public boolean isWiFiConnected() {
		return m_wiFiState == WeFiWiFiState.CHECKING_INTERNET || m_wiFiState == WeFiWiFiState.NO_INTERNET
				|| m_wiFiState == WeFiWiFiState.INTERNET;
	}

	/** @return false while Wi-Fi is off, going off, or in an unknown state */
	public boolean isWiFiOn() {
		return m_wiFiState != null && m_wiFiState != WeFiWiFiState.UNKNOWN && m_wiFiState != WeFiWiFiState.DISABLED
				&& m_wiFiState != WeFiWiFiState.DISABLING;
	}

	/**
	 * An empty state, which the engine fills through the setters before it sends it.
	 */
	public WeFiBasicState() {
	}

	public void setWiFiState(WeFiWiFiState wiFiState) {
		m_wiFiState = wiFiState;
	}

	public void setConnectionMode(WeFiConnectionModeType connectionMode) {
		m_connectionMode = connectionMode;
	}

	protected WeFiBasicState(Parcel in) {
		int wiFiStateOrd = in.readInt();
		m_wiFiState = wiFiStateOrd < 0 ? null : WeFiWiFiState.values()[wiFiStateOrd];
		int connectionModeOrd = in.readInt();
		m_connectionMode = connectionModeOrd < 0 ? null : WeFiConnectionModeType.values()[connectionModeOrd];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_wiFiState == null ? -1 : m_wiFiState.ordinal());
		dest.writeInt(m_connectionMode == null ? -1 : m_connectionMode.ordinal());
	}

	public static final Parcelable.Creator<WeFiBasicState> CREATOR = new Parcelable.Creator<WeFiBasicState>() {
		public WeFiBasicState createFromParcel(Parcel in) {
			return new WeFiBasicState(in);
		}

		public WeFiBasicState[] newArray(int size) {
			return new WeFiBasicState[size];
		}
	};
}
