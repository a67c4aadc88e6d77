package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that uses the engine through the SDK: its package and version, and the engine version
 * it runs. Two are equal when package and version match. Saved with GsonConvert.
 */
public class WeANDSFCallingAppInfo implements Parcelable {
	private String m_versionName;
	private int m_versionCode;
	private String m_packageName;
	private String m_wefiEngineVersion;

	public WeANDSFCallingAppInfo(String versionName, int versionCode, String packageName) {
		m_versionName = versionName;
		m_versionCode = versionCode;
		m_packageName = packageName;
	}

	public void setWefiEngineVersion(String wefiEngineVersion) {
		m_wefiEngineVersion = wefiEngineVersion;
	}

	public String packageName() {
		return m_packageName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof WeANDSFCallingAppInfo)) {
			return false;
		}
		WeANDSFCallingAppInfo other = (WeANDSFCallingAppInfo) o;
		return m_versionCode == other.m_versionCode
				&& (m_packageName == null ? other.m_packageName == null : m_packageName.equals(other.m_packageName))
				&& (m_versionName == null ? other.m_versionName == null : m_versionName.equals(other.m_versionName));
	}

	@Override
	public int hashCode() {
		return 31 * (m_packageName == null ? 0 : m_packageName.hashCode()) + m_versionCode;
	}

	@Override
	public String toString() {
		return "WeANDSFCallingAppInfo[" + m_packageName + " " + m_versionName + "(" + m_versionCode + "), engine=" + m_wefiEngineVersion + "]";
	}

	protected WeANDSFCallingAppInfo(Parcel in) {
		m_versionName = in.readString();
		m_versionCode = in.readInt();
		m_packageName = in.readString();
		m_wefiEngineVersion = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_versionName);
		dest.writeInt(m_versionCode);
		dest.writeString(m_packageName);
		dest.writeString(m_wefiEngineVersion);
	}

	public static final Parcelable.Creator<WeANDSFCallingAppInfo> CREATOR = new Parcelable.Creator<WeANDSFCallingAppInfo>() {
		public WeANDSFCallingAppInfo createFromParcel(Parcel in) {
			return new WeANDSFCallingAppInfo(in);
		}

		public WeANDSFCallingAppInfo[] newArray(int size) {
			return new WeANDSFCallingAppInfo[size];
		}
	};
}
