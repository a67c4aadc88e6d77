package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Wi-Fi availability the engine found: the kinds of networks available, the most important
 * of them, and the access point it recommends. Part of WeFiExtendedState.
 */
public class WeFiWiFiAvailability implements Parcelable {
	private WeFiWiFiAvailabilities m_mostImportant;
	/** null when there is none */
	private WeFiAPInfo m_recommendedAccessPoint;

	public WeFiWiFiAvailability(WeFiWiFiAvailabilities mostImportant, WeFiAPInfo recommendedAccessPoint) {
		m_mostImportant = mostImportant;
		m_recommendedAccessPoint = recommendedAccessPoint;
	}

	public WeFiWiFiAvailabilities MostImportant() {
		return m_mostImportant;
	}

	public WeFiAPInfo RecommendedAccessPoint() {
		return m_recommendedAccessPoint;
	}

	protected WeFiWiFiAvailability(Parcel in) {
		int mostImportantOrd = in.readInt();
		m_mostImportant = mostImportantOrd < 0 ? null : WeFiWiFiAvailabilities.values()[mostImportantOrd];
		m_recommendedAccessPoint = in.readParcelable(WeFiAPInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_mostImportant == null ? -1 : m_mostImportant.ordinal());
		dest.writeParcelable(m_recommendedAccessPoint, flags);
	}

	public static final Parcelable.Creator<WeFiWiFiAvailability> CREATOR = new Parcelable.Creator<WeFiWiFiAvailability>() {
		public WeFiWiFiAvailability createFromParcel(Parcel in) {
			return new WeFiWiFiAvailability(in);
		}

		public WeFiWiFiAvailability[] newArray(int size) {
			return new WeFiWiFiAvailability[size];
		}
	};
}
