package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies one client of the engine service: the package of the app it runs in and an id the
 * client draws once, so that two clients of one app stay apart. It crosses the binder with each
 * request, and the engine keys its client records on it.
 */
public class WeFiSdkClientIdentity implements Parcelable {
	private String m_packageName;
	private String m_clientId;

	public WeFiSdkClientIdentity(String packageName, String clientId) {
		m_packageName = packageName;
		m_clientId = clientId;
	}

	/** @return the package of the client's app */
	public String packageName() {
		return m_packageName;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof WeFiSdkClientIdentity)) {
			return false;
		}
		WeFiSdkClientIdentity that = (WeFiSdkClientIdentity) other;
		return equalStr(m_packageName, that.m_packageName) && equalStr(m_clientId, that.m_clientId);
	}

	@Override
	public int hashCode() {
		return 31 * (m_packageName == null ? 0 : m_packageName.hashCode()) + (m_clientId == null ? 0 : m_clientId.hashCode());
	}

	@Override
	public String toString() {
		return m_packageName + "/" + m_clientId;
	}

	private static boolean equalStr(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	protected WeFiSdkClientIdentity(Parcel in) {
		m_packageName = in.readString();
		m_clientId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_packageName);
		dest.writeString(m_clientId);
	}

	public static final Parcelable.Creator<WeFiSdkClientIdentity> CREATOR = new Parcelable.Creator<WeFiSdkClientIdentity>() {
		public WeFiSdkClientIdentity createFromParcel(Parcel in) {
			return new WeFiSdkClientIdentity(in);
		}

		public WeFiSdkClientIdentity[] newArray(int size) {
			return new WeFiSdkClientIdentity[size];
		}
	};
}
