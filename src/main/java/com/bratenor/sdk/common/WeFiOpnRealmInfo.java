package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hotspot (OPN) realm and the user's account on it. Sorted by display name in the accounts
 * screen.
 */
public class WeFiOpnRealmInfo implements Parcelable, Comparable<WeFiOpnRealmInfo> {
	private String m_realmId;
	private String m_realmDisplayName;
	private WeFiOpnRealmType m_realmType;
	private String m_userName;
	private String m_password;
	private boolean m_autoLogin;
	/** the last login with the credentials worked */
	private boolean m_hasCorrectCredentials;

	public String getRealmId() {
		return m_realmId;
	}

	public String getRealmDisplayName() {
		return m_realmDisplayName;
	}

	public WeFiOpnRealmType getRealmType() {
		return m_realmType;
	}

	public String getUserName() {
		return m_userName;
	}

	public String getPassword() {
		return m_password;
	}

	public boolean autoLogin() {
		return m_autoLogin;
	}

	public boolean hasCorrectCredentials() {
		return m_hasCorrectCredentials;
	}

	public void setAutoLogin(boolean autoLogin) {
		m_autoLogin = autoLogin;
	}

	public boolean hasCredentials() {
		return m_userName != null && m_userName.length() > 0;
	}

	/** Orders by display name, ignoring case; a realm without a name comes first */
	@Override
	public int compareTo(WeFiOpnRealmInfo another) {
		String name = (m_realmDisplayName == null) ? "" : m_realmDisplayName;
		String otherName = (another.m_realmDisplayName == null) ? "" : another.m_realmDisplayName;
		return name.compareToIgnoreCase(otherName);
	}

	public WeFiOpnRealmInfo(String realmId, String realmDisplayName, WeFiOpnRealmType realmType, String userName,
			String password, boolean autoLogin, boolean hasCorrectCredentials) {
		m_realmId = realmId;
		m_realmDisplayName = realmDisplayName;
		m_realmType = realmType;
		m_userName = userName;
		m_password = password;
		m_autoLogin = autoLogin;
		m_hasCorrectCredentials = hasCorrectCredentials;
	}

	protected WeFiOpnRealmInfo(Parcel in) {
		m_realmId = in.readString();
		m_realmDisplayName = in.readString();
		int realmTypeOrd = in.readInt();
		m_realmType = realmTypeOrd < 0 ? null : WeFiOpnRealmType.values()[realmTypeOrd];
		m_userName = in.readString();
		m_password = in.readString();
		m_autoLogin = in.readInt() != 0;
		m_hasCorrectCredentials = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_realmId);
		dest.writeString(m_realmDisplayName);
		dest.writeInt(m_realmType == null ? -1 : m_realmType.ordinal());
		dest.writeString(m_userName);
		dest.writeString(m_password);
		dest.writeInt(m_autoLogin ? 1 : 0);
		dest.writeInt(m_hasCorrectCredentials ? 1 : 0);
	}

	public static final Parcelable.Creator<WeFiOpnRealmInfo> CREATOR = new Parcelable.Creator<WeFiOpnRealmInfo>() {
		public WeFiOpnRealmInfo createFromParcel(Parcel in) {
			return new WeFiOpnRealmInfo(in);
		}

		public WeFiOpnRealmInfo[] newArray(int size) {
			return new WeFiOpnRealmInfo[size];
		}
	};
}
