package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's preference for one network (e.g. blacklisted), as the engine lists it.
 */
public class WeFiSpotPreference implements Parcelable {
	private String m_ssid;
	private WeFiUserPreference m_userPreference;

	public String getSsid() {
		return m_ssid;
	}

	public WeFiUserPreference getUserPreference() {
		return m_userPreference;
	}

	public void setUserPreference(WeFiUserPreference userPreference) {
		m_userPreference = userPreference;
	}

	public WeFiSpotPreference(String ssid, WeFiUserPreference userPreference) {
		m_ssid = ssid;
		m_userPreference = userPreference;
	}

	protected WeFiSpotPreference(Parcel in) {
		m_ssid = in.readString();
		int userPreferenceOrd = in.readInt();
		m_userPreference = userPreferenceOrd < 0 ? null : WeFiUserPreference.values()[userPreferenceOrd];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_ssid);
		dest.writeInt(m_userPreference == null ? -1 : m_userPreference.ordinal());
	}

	public static final Parcelable.Creator<WeFiSpotPreference> CREATOR = new Parcelable.Creator<WeFiSpotPreference>() {
		public WeFiSpotPreference createFromParcel(Parcel in) {
			return new WeFiSpotPreference(in);
		}

		public WeFiSpotPreference[] newArray(int size) {
			return new WeFiSpotPreference[size];
		}
	};
}
