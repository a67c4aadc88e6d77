package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The Wi-Fi profiles of the device, sent to clients by onGetprofileList.
 */
public class WeFiWifiConfiguration implements Parcelable {
	private List<WeFiDetailedWiFiConf> m_profiles;

	public List<WeFiDetailedWiFiConf> getProfiles() {
		return m_profiles;
	}

	public WeFiWifiConfiguration(List<WeFiDetailedWiFiConf> profiles) {
		m_profiles = profiles;
	}

	protected WeFiWifiConfiguration(Parcel in) {
		m_profiles = in.createTypedArrayList(WeFiDetailedWiFiConf.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(m_profiles);
	}

	public static final Parcelable.Creator<WeFiWifiConfiguration> CREATOR = new Parcelable.Creator<WeFiWifiConfiguration>() {
		public WeFiWifiConfiguration createFromParcel(Parcel in) {
			return new WeFiWifiConfiguration(in);
		}

		public WeFiWifiConfiguration[] newArray(int size) {
			return new WeFiWifiConfiguration[size];
		}
	};
}
