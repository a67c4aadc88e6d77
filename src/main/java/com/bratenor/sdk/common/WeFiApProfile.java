package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi profile (configured network) as the engine's profile tracker keeps it: who created it,
 * what changed, and who removed it. Two profiles are equal when their SSID and encryption match.
 * Saved one JSON object a line with GsonConvert.
 */
public class WeFiApProfile implements Parcelable {
	private String m_ssid;
	private WeANDSFEncryptionType m_encType;
	/** the priority of its WifiConfiguration */
	private int m_priority;
	private WeFiProfileCreator m_creator;
	private WeFiProfileChange m_change;
	/** null while it exists */
	private ERemovedBy m_removedBy;

	public WeFiApProfile() {
	}

	public int getPriority() {
		return m_priority;
	}

	public ERemovedBy getRemovedBy() {
		return m_removedBy;
	}

	public String getSsid() {
		return m_ssid;
	}

	public WeANDSFEncryptionType getEncType() {
		return m_encType;
	}

	public WeFiProfileCreator getCreator() {
		return m_creator;
	}

	public WeFiProfileChange getChange() {
		return m_change;
	}

	public void setSsid(String ssid) {
		m_ssid = ssid;
	}

	public void setEncType(WeANDSFEncryptionType encType) {
		m_encType = encType;
	}

	public void setPriority(int priority) {
		m_priority = priority;
	}

	public void setCreator(WeFiProfileCreator creator) {
		m_creator = creator;
	}

	public void setChange(WeFiProfileChange change) {
		m_change = change;
	}

	public void setRemovedBy(ERemovedBy removedBy) {
		m_removedBy = removedBy;
	}

	/** Who removed a profile */
	public enum ERemovedBy {
		USER,
		WEFI,
		OS
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof WeFiApProfile)) {
			return false;
		}
		WeFiApProfile other = (WeFiApProfile) o;
		return (m_ssid == null ? other.m_ssid == null : m_ssid.equals(other.m_ssid)) && m_encType == other.m_encType;
	}

	@Override
	public int hashCode() {
		return 31 * (m_ssid == null ? 0 : m_ssid.hashCode()) + (m_encType == null ? 0 : m_encType.hashCode());
	}

	@Override
	public String toString() {
		return "WeFiApProfile[ssid=" + m_ssid + ", enc=" + m_encType + ", priority=" + m_priority + ", creator=" + m_creator
				+ ", change=" + m_change + ", removedBy=" + m_removedBy + "]";
	}

	protected WeFiApProfile(Parcel in) {
		m_ssid = in.readString();
		int encTypeOrd = in.readInt();
		m_encType = encTypeOrd < 0 ? null : WeANDSFEncryptionType.values()[encTypeOrd];
		m_priority = in.readInt();
		int creatorOrd = in.readInt();
		m_creator = creatorOrd < 0 ? null : WeFiProfileCreator.values()[creatorOrd];
		int changeOrd = in.readInt();
		m_change = changeOrd < 0 ? null : WeFiProfileChange.values()[changeOrd];
		int removedByOrd = in.readInt();
		m_removedBy = removedByOrd < 0 ? null : ERemovedBy.values()[removedByOrd];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_ssid);
		dest.writeInt(m_encType == null ? -1 : m_encType.ordinal());
		dest.writeInt(m_priority);
		dest.writeInt(m_creator == null ? -1 : m_creator.ordinal());
		dest.writeInt(m_change == null ? -1 : m_change.ordinal());
		dest.writeInt(m_removedBy == null ? -1 : m_removedBy.ordinal());
	}

	public static final Parcelable.Creator<WeFiApProfile> CREATOR = new Parcelable.Creator<WeFiApProfile>() {
		public WeFiApProfile createFromParcel(Parcel in) {
			return new WeFiApProfile(in);
		}

		public WeFiApProfile[] newArray(int size) {
			return new WeFiApProfile[size];
		}
	};
}
