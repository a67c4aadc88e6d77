package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hotspot (OPN) data of an access point: its realm, and whether it only needs the terms accepted.
 */
public class WeFiOpnInfo implements Parcelable {
	private boolean m_isAcceptTerms;
	private WeFiOpnRealmInfo m_realmInfo;

	public boolean getIsAcceptTerms() {
		return m_isAcceptTerms;
	}

	public WeFiOpnRealmInfo getRealmInfo() {
		return m_realmInfo;
	}

	public WeFiOpnInfo(boolean isAcceptTerms, WeFiOpnRealmInfo realmInfo) {
		m_isAcceptTerms = isAcceptTerms;
		m_realmInfo = realmInfo;
	}

	protected WeFiOpnInfo(Parcel in) {
		m_isAcceptTerms = in.readInt() != 0;
		m_realmInfo = in.readParcelable(WeFiOpnRealmInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_isAcceptTerms ? 1 : 0);
		dest.writeParcelable(m_realmInfo, flags);
	}

	public static final Parcelable.Creator<WeFiOpnInfo> CREATOR = new Parcelable.Creator<WeFiOpnInfo>() {
		public WeFiOpnInfo createFromParcel(Parcel in) {
			return new WeFiOpnInfo(in);
		}

		public WeFiOpnInfo[] newArray(int size) {
			return new WeFiOpnInfo[size];
		}
	};
}
