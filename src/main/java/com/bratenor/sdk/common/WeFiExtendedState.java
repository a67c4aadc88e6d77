package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The full engine state as a snapshot that clients get with every event: the active access point
 * and cell, the visible access points, internet and server status, Wi-Fi availability, location
 * and ids. Parcelable, so it crosses the binder and goes into intent extras.
 */
public class WeFiExtendedState extends WeFiBasicState {
	/** null while not connected */
	private WeFiAPInfo m_activeAP;
	/** the access points of the last scan */
	private WeFiAPInfo[] m_visibleAPList;
	/** the internet status of the active connection */
	private WeANDSFInternetStatus m_inetRes;
	private WeFiWiFiAvailability m_wiFiAvailability;
	private WeFiServerState m_serverState;
	/** the user agreed to accept the terms of hotspots by themselves */
	private boolean m_userApprovalForAcceptTerms;
	private WeFiCellDataState m_cellState;
	private WeFiCellInfo m_activeCell;
	private WeFiWimaxInfo m_wiMaxInfo;
	/** the last location, null if none */
	private WeFiLocation m_weFiLocation;
	/** the server-pushed notification to show, null if none */
	private WeFiOpaNotifData m_weFiOpaNotif;
	/** the last user tagging (UGM) of a network reached the server */
	private boolean m_ugmSuccess;
	/** the number of hotspot (OPN) realms known */
	private int m_realmListSize;
	/** when the engine last suspended automatic Wi-Fi, in ms */
	private long m_lastSuspendTime;
	/** the device id the WeFi server gave ("CNC") */
	private long m_weFiDeviceId;
	/** the id of the server policy in force */
	private int m_policyId;

	public WeFiAPInfo getActiveAP() {
		return m_activeAP;
	}

	public WeFiAPInfo[] getVisibleAPList() {
		return m_visibleAPList;
	}

	public WeANDSFInternetStatus getInetRes() {
		return m_inetRes;
	}

	public WeFiWiFiAvailability getWiFiAvailability() {
		return m_wiFiAvailability;
	}

	public WeFiServerState getServerState() {
		return m_serverState;
	}

	public boolean getUserApprovalForAcceptTerms() {
		return m_userApprovalForAcceptTerms;
	}

	public WeFiCellDataState getCellState() {
		return m_cellState;
	}

	public WeFiCellInfo getActiveCell() {
		return m_activeCell;
	}

	public WeFiWimaxInfo getWiMaxInfo() {
		return m_wiMaxInfo;
	}

	public WeFiLocation getWeFiLocation() {
		return m_weFiLocation;
	}

	public WeFiOpaNotifData getWeFiOpaNotif() {
		return m_weFiOpaNotif;
	}

	public boolean isUgmSuccess() {
		return m_ugmSuccess;
	}

	public int getRealmListSize() {
		return m_realmListSize;
	}

	public long getLastSuspendTime() {
		return m_lastSuspendTime;
	}

	public long getWeFiDeviceId() {
		return m_weFiDeviceId;
	}

	public int getPolicyId() {
		return m_policyId;
	}

	public boolean isCellConnected() {
		return m_cellState == WeFiCellDataState.CONNECTED;
	}

	/**
	 * An empty state, which the engine fills through the setters before it sends it.
	 */
	public WeFiExtendedState() {
	}

	public void setActiveAP(WeFiAPInfo activeAP) {
		m_activeAP = activeAP;
	}

	public void setVisibleAPList(WeFiAPInfo[] visibleAPList) {
		m_visibleAPList = visibleAPList;
	}

	public void setInetRes(WeANDSFInternetStatus inetRes) {
		m_inetRes = inetRes;
	}

	public void setWiFiAvailability(WeFiWiFiAvailability wiFiAvailability) {
		m_wiFiAvailability = wiFiAvailability;
	}

	public void setServerState(WeFiServerState serverState) {
		m_serverState = serverState;
	}

	public void setUserApprovalForAcceptTerms(boolean userApprovalForAcceptTerms) {
		m_userApprovalForAcceptTerms = userApprovalForAcceptTerms;
	}

	public void setCellState(WeFiCellDataState cellState) {
		m_cellState = cellState;
	}

	public void setActiveCell(WeFiCellInfo activeCell) {
		m_activeCell = activeCell;
	}

	public void setWiMaxInfo(WeFiWimaxInfo wiMaxInfo) {
		m_wiMaxInfo = wiMaxInfo;
	}

	public void setWeFiLocation(WeFiLocation weFiLocation) {
		m_weFiLocation = weFiLocation;
	}

	public void setWeFiOpaNotif(WeFiOpaNotifData weFiOpaNotif) {
		m_weFiOpaNotif = weFiOpaNotif;
	}

	public void setUgmSuccess(boolean ugmSuccess) {
		m_ugmSuccess = ugmSuccess;
	}

	public void setRealmListSize(int realmListSize) {
		m_realmListSize = realmListSize;
	}

	public void setLastSuspendTime(long lastSuspendTime) {
		m_lastSuspendTime = lastSuspendTime;
	}

	public void setWeFiDeviceId(long weFiDeviceId) {
		m_weFiDeviceId = weFiDeviceId;
	}

	public void setPolicyId(int policyId) {
		m_policyId = policyId;
	}

	protected WeFiExtendedState(Parcel in) {
		super(in);
		m_activeAP = in.readParcelable(WeFiAPInfo.class.getClassLoader());
		m_visibleAPList = in.createTypedArray(WeFiAPInfo.CREATOR);
		int inetResOrd = in.readInt();
		m_inetRes = inetResOrd < 0 ? null : WeANDSFInternetStatus.values()[inetResOrd];
		m_wiFiAvailability = in.readParcelable(WeFiWiFiAvailability.class.getClassLoader());
		int serverStateOrd = in.readInt();
		m_serverState = serverStateOrd < 0 ? null : WeFiServerState.values()[serverStateOrd];
		m_userApprovalForAcceptTerms = in.readInt() != 0;
		int cellStateOrd = in.readInt();
		m_cellState = cellStateOrd < 0 ? null : WeFiCellDataState.values()[cellStateOrd];
		m_activeCell = in.readParcelable(WeFiCellInfo.class.getClassLoader());
		m_wiMaxInfo = in.readParcelable(WeFiWimaxInfo.class.getClassLoader());
		m_weFiLocation = in.readParcelable(WeFiLocation.class.getClassLoader());
		m_weFiOpaNotif = in.readParcelable(WeFiOpaNotifData.class.getClassLoader());
		m_ugmSuccess = in.readInt() != 0;
		m_realmListSize = in.readInt();
		m_lastSuspendTime = in.readLong();
		m_weFiDeviceId = in.readLong();
		m_policyId = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(m_activeAP, flags);
		dest.writeTypedArray(m_visibleAPList, flags);
		dest.writeInt(m_inetRes == null ? -1 : m_inetRes.ordinal());
		dest.writeParcelable(m_wiFiAvailability, flags);
		dest.writeInt(m_serverState == null ? -1 : m_serverState.ordinal());
		dest.writeInt(m_userApprovalForAcceptTerms ? 1 : 0);
		dest.writeInt(m_cellState == null ? -1 : m_cellState.ordinal());
		dest.writeParcelable(m_activeCell, flags);
		dest.writeParcelable(m_wiMaxInfo, flags);
		dest.writeParcelable(m_weFiLocation, flags);
		dest.writeParcelable(m_weFiOpaNotif, flags);
		dest.writeInt(m_ugmSuccess ? 1 : 0);
		dest.writeInt(m_realmListSize);
		dest.writeLong(m_lastSuspendTime);
		dest.writeLong(m_weFiDeviceId);
		dest.writeInt(m_policyId);
	}

	public static final Parcelable.Creator<WeFiExtendedState> CREATOR = new Parcelable.Creator<WeFiExtendedState>() {
		public WeFiExtendedState createFromParcel(Parcel in) {
			return new WeFiExtendedState(in);
		}

		public WeFiExtendedState[] newArray(int size) {
			return new WeFiExtendedState[size];
		}
	};
}
