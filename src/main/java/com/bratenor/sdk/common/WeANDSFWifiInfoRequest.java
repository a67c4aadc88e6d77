package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names the network a request is about: its SSID and BSSID.
 */
public class WeANDSFWifiInfoRequest implements Parcelable {
	private String m_ssid;
	private byte[] m_bssid;

	public WeANDSFWifiInfoRequest(String ssid, byte[] bssid) {
		m_ssid = ssid;
		m_bssid = bssid;
	}

	public String getSsid() {
		return m_ssid;
	}

	public byte[] getBssid() {
		return m_bssid;
	}

	protected WeANDSFWifiInfoRequest(Parcel in) {
		m_ssid = in.readString();
		m_bssid = in.createByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_ssid);
		dest.writeByteArray(m_bssid);
	}

	public static final Parcelable.Creator<WeANDSFWifiInfoRequest> CREATOR = new Parcelable.Creator<WeANDSFWifiInfoRequest>() {
		public WeANDSFWifiInfoRequest createFromParcel(Parcel in) {
			return new WeANDSFWifiInfoRequest(in);
		}

		public WeANDSFWifiInfoRequest[] newArray(int size) {
			return new WeANDSFWifiInfoRequest[size];
		}
	};
}
