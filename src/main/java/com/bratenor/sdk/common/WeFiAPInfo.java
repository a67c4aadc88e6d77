package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One access point as the engine reports it to its clients: identity, security, internet status,
 * profile, hotspot (OPN) and user data. Parcelable, so it crosses the binder and goes into intent extras.
 */
public class WeFiAPInfo implements Parcelable {
	private String m_ssid;
	/** the 6 bytes of the MAC address */
	private byte[] m_bssid;
	private WeANDSFEncryptionType m_encType;
	/** signal in dBm */
	private int m_rssi;
	/** link quality, 0..100 */
	private int m_wiFiQuality;
	/** null for a network that is not enterprise */
	private EapConfig m_eapConfig;
	private boolean m_isConnected;
	private boolean m_hasProfile;
	private WeFiProfileStatus m_profileStatus;
	private boolean m_isCaptivePortal;
	private boolean m_isOpenCaptive;
	/** the result of the last internet test on it */
	private WeANDSFInternetStatus m_lastInternetResult;
	/** its internet status as the server knows it */
	private WeANDSFInternetStatus m_internetStatus;
	/** a hotspot of a known operator network (OPN) */
	private boolean m_isOpn;
	private boolean m_isAcceptTermsOpn;
	private boolean m_isWispr;
	private WeFiOpnInfo m_opnInfo;
	private WeANDSFApCategories m_category;
	private WeFiApAffinity m_affinity;
	private WeFiUgmStatus m_ugmStatus;
	private WeFiUserPreference m_userPreference;
	/** the id the WeFi server gave it, 0 if none */
	private long m_weFiApId;
	/** connecting to it lost another working connection */
	private boolean m_lostAlternativeConnectionStatus;

	public String getSSID() {
		return m_ssid;
	}

	public byte[] getBSSID() {
		return m_bssid;
	}

	public WeANDSFEncryptionType getEncType() {
		return m_encType;
	}

	public int getRssi() {
		return m_rssi;
	}

	public int getWiFiQuality() {
		return m_wiFiQuality;
	}

	public EapConfig getEapConfig() {
		return m_eapConfig;
	}

	public boolean getIsConnected() {
		return m_isConnected;
	}

	public boolean getHasProfile() {
		return m_hasProfile;
	}

	public WeFiProfileStatus getProfileStatus() {
		return m_profileStatus;
	}

	public boolean getIsCaptivePortal() {
		return m_isCaptivePortal;
	}

	public boolean getIsOpenCaptive() {
		return m_isOpenCaptive;
	}

	public WeANDSFInternetStatus getLastInternetResult() {
		return m_lastInternetResult;
	}

	public WeANDSFInternetStatus getInternetStatus() {
		return m_internetStatus;
	}

	public boolean getIsOpn() {
		return m_isOpn;
	}

	public boolean getIsAcceptTermsOpn() {
		return m_isAcceptTermsOpn;
	}

	public boolean getIsWispr() {
		return m_isWispr;
	}

	public WeFiOpnInfo getOpnInfo() {
		return m_opnInfo;
	}

	public WeANDSFApCategories getCategory() {
		return m_category;
	}

	public WeFiApAffinity getAffinity() {
		return m_affinity;
	}

	public WeFiUgmStatus getUgmStatus() {
		return m_ugmStatus;
	}

	public WeFiUserPreference getUserPreference() {
		return m_userPreference;
	}

	public long getWeFiApId() {
		return m_weFiApId;
	}

	public boolean getLostAlternativeConnectionStatus() {
		return m_lostAlternativeConnectionStatus;
	}

	public void setCategory(WeANDSFApCategories category) {
		m_category = category;
	}

	public void setAffinity(WeFiApAffinity affinity) {
		m_affinity = affinity;
	}

	/** The hotspot (OPN) details of an operator's network; null for any other network. */
	public void setOpnInfo(WeFiOpnInfo opnInfo) {
		m_isOpn = opnInfo != null;
		m_isAcceptTermsOpn = opnInfo != null && opnInfo.getIsAcceptTerms();
		m_opnInfo = opnInfo;
	}

	public void setProfileStatus(WeFiProfileStatus profileStatus) {
		m_profileStatus = profileStatus;
	}

	public void setUgmStatus(WeFiUgmStatus ugmStatus) {
		m_ugmStatus = ugmStatus;
	}

	public void setCaptive(boolean isCaptivePortal, boolean isOpenCaptive) {
		m_isCaptivePortal = isCaptivePortal;
		m_isOpenCaptive = isOpenCaptive;
	}

	/** @return the BSSID as lower-case hex bytes joined by ':', e.g. "00:1a:2b:3c:4d:5e"; "" without one */
	public String getBSSIDAsString() {
		StringBuilder sb = new StringBuilder();
		if (m_bssid != null) {
			for (int i = 0; i < m_bssid.length; i++) {
				if (i > 0) {
					sb.append(':');
				}
				sb.append(String.format("%02x", m_bssid[i] & 0xff));
			}
		}
		return sb.toString();
	}

	public boolean isUnencrypted() {
		return m_encType == WeANDSFEncryptionType.NOT_ENCRYPTED;
	}

	/** @return the level of its RSSI as a Wi-Fi signal */
	public WeFiSignalStrength getSignalStrength() {
		return WeFiSignalStrength.convertDbmToSignalStrength(m_rssi, WeFiDataConnectionType.WIFI);
	}

	@Override
	public String toString() {
		return "WeFiAPInfo[ssid=" + m_ssid + ", bssid=" + getBSSIDAsString() + ", enc=" + m_encType + ", rssi=" + m_rssi + "]";
	}

	/**
	 * The enterprise (EAP) settings for connecting to an access point.
	 */
	public static class EapConfig implements Parcelable {
		private String m_eapMethod;
		private String m_phase2;
		private String m_privateKey;
		private String m_identity;
		private String m_anonymousIdentity;

		public String getEapMethod() {
			return m_eapMethod;
		}

		public String getPhase2() {
			return m_phase2;
		}

		public String getPrivateKey() {
			return m_privateKey;
		}

		public String getIdentity() {
			return m_identity;
		}

		public String getAnonymousIdentity() {
			return m_anonymousIdentity;
		}

		protected EapConfig(Parcel in) {
			m_eapMethod = in.readString();
			m_phase2 = in.readString();
			m_privateKey = in.readString();
			m_identity = in.readString();
			m_anonymousIdentity = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(m_eapMethod);
			dest.writeString(m_phase2);
			dest.writeString(m_privateKey);
			dest.writeString(m_identity);
			dest.writeString(m_anonymousIdentity);
		}

		public static final Parcelable.Creator<EapConfig> CREATOR = new Parcelable.Creator<EapConfig>() {
			public EapConfig createFromParcel(Parcel in) {
				return new EapConfig(in);
			}

			public EapConfig[] newArray(int size) {
				return new EapConfig[size];
			}
		};
	}

	/**
	 * An access point as the engine sees it in the core's list; the other fields stay unset.
	 */
	public WeFiAPInfo(String ssid, byte[] bssid, WeANDSFEncryptionType encType, int rssi, int wiFiQuality,
			boolean isConnected, boolean hasProfile, WeANDSFApCategories category, WeFiApAffinity affinity) {
		m_ssid = ssid;
		m_bssid = bssid;
		m_encType = encType;
		m_rssi = rssi;
		m_wiFiQuality = wiFiQuality;
		m_isConnected = isConnected;
		m_hasProfile = hasProfile;
		m_category = category;
		m_affinity = affinity;
	}

	protected WeFiAPInfo(Parcel in) {
		m_ssid = in.readString();
		m_bssid = in.createByteArray();
		int encTypeOrd = in.readInt();
		m_encType = encTypeOrd < 0 ? null : WeANDSFEncryptionType.values()[encTypeOrd];
		m_rssi = in.readInt();
		m_wiFiQuality = in.readInt();
		m_eapConfig = in.readParcelable(EapConfig.class.getClassLoader());
		m_isConnected = in.readInt() != 0;
		m_hasProfile = in.readInt() != 0;
		int profileStatusOrd = in.readInt();
		m_profileStatus = profileStatusOrd < 0 ? null : WeFiProfileStatus.values()[profileStatusOrd];
		m_isCaptivePortal = in.readInt() != 0;
		m_isOpenCaptive = in.readInt() != 0;
		int lastInternetResultOrd = in.readInt();
		m_lastInternetResult = lastInternetResultOrd < 0 ? null : WeANDSFInternetStatus.values()[lastInternetResultOrd];
		int internetStatusOrd = in.readInt();
		m_internetStatus = internetStatusOrd < 0 ? null : WeANDSFInternetStatus.values()[internetStatusOrd];
		m_isOpn = in.readInt() != 0;
		m_isAcceptTermsOpn = in.readInt() != 0;
		m_isWispr = in.readInt() != 0;
		m_opnInfo = in.readParcelable(WeFiOpnInfo.class.getClassLoader());
		int categoryOrd = in.readInt();
		m_category = categoryOrd < 0 ? null : WeANDSFApCategories.values()[categoryOrd];
		int affinityOrd = in.readInt();
		m_affinity = affinityOrd < 0 ? null : WeFiApAffinity.values()[affinityOrd];
		int ugmStatusOrd = in.readInt();
		m_ugmStatus = ugmStatusOrd < 0 ? null : WeFiUgmStatus.values()[ugmStatusOrd];
		int userPreferenceOrd = in.readInt();
		m_userPreference = userPreferenceOrd < 0 ? null : WeFiUserPreference.values()[userPreferenceOrd];
		m_weFiApId = in.readLong();
		m_lostAlternativeConnectionStatus = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_ssid);
		dest.writeByteArray(m_bssid);
		dest.writeInt(m_encType == null ? -1 : m_encType.ordinal());
		dest.writeInt(m_rssi);
		dest.writeInt(m_wiFiQuality);
		dest.writeParcelable(m_eapConfig, flags);
		dest.writeInt(m_isConnected ? 1 : 0);
		dest.writeInt(m_hasProfile ? 1 : 0);
		dest.writeInt(m_profileStatus == null ? -1 : m_profileStatus.ordinal());
		dest.writeInt(m_isCaptivePortal ? 1 : 0);
		dest.writeInt(m_isOpenCaptive ? 1 : 0);
		dest.writeInt(m_lastInternetResult == null ? -1 : m_lastInternetResult.ordinal());
		dest.writeInt(m_internetStatus == null ? -1 : m_internetStatus.ordinal());
		dest.writeInt(m_isOpn ? 1 : 0);
		dest.writeInt(m_isAcceptTermsOpn ? 1 : 0);
		dest.writeInt(m_isWispr ? 1 : 0);
		dest.writeParcelable(m_opnInfo, flags);
		dest.writeInt(m_category == null ? -1 : m_category.ordinal());
		dest.writeInt(m_affinity == null ? -1 : m_affinity.ordinal());
		dest.writeInt(m_ugmStatus == null ? -1 : m_ugmStatus.ordinal());
		dest.writeInt(m_userPreference == null ? -1 : m_userPreference.ordinal());
		dest.writeLong(m_weFiApId);
		dest.writeInt(m_lostAlternativeConnectionStatus ? 1 : 0);
	}

	public static final Parcelable.Creator<WeFiAPInfo> CREATOR = new Parcelable.Creator<WeFiAPInfo>() {
		public WeFiAPInfo createFromParcel(Parcel in) {
			return new WeFiAPInfo(in);
		}

		public WeFiAPInfo[] newArray(int size) {
			return new WeFiAPInfo[size];
		}
	};
}
