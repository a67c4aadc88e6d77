package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app on the device that holds a copy of the engine, as the copies announce themselves to each
 * other in the initServiceCheck broadcast: package, versions, roles (connection manager, measurer,
 * UXT) and server ids. Saved with GsonConvert.
 */
public class WeFiEngineAppInfo implements Parcelable {
	private String m_packageName;
	private int m_appVersionCode;
	private String m_appVersionName;
	/** the engine version */
	private String m_serviceVersion;
	private long m_installDate;
	private String m_apiKey;
	private WeFiAppMasterType m_masterType;
	private String m_masterPackageName;
	private boolean m_findWifiByLocation;
	private boolean m_findWifiByProvider;
	private String m_connectivityServer;
	private boolean m_uxtEnable;
	private ProvisionClientMode m_clientMode;
	private int m_buildPriority;
	private String m_installationTag;
	private boolean m_connectionManager;
	private String m_serverId;
	private String m_domainId;
	private boolean m_measurer;
	/** the version of the cross-platform core */
	private String m_cpVer;
	private boolean m_fullMeasurements;

	public WeFiEngineAppInfo(String packageName, int appVersionCode, String appVersionName, String serviceVersion, long installDate,
			String apiKey, WeFiAppMasterType masterType, String masterPackageName, boolean findWifiByLocation,
			boolean findWifiByProvider, String connectivityServer) {
		m_packageName = packageName;
		m_appVersionCode = appVersionCode;
		m_appVersionName = appVersionName;
		m_serviceVersion = serviceVersion;
		m_installDate = installDate;
		m_apiKey = apiKey;
		m_masterType = masterType;
		m_masterPackageName = masterPackageName;
		m_findWifiByLocation = findWifiByLocation;
		m_findWifiByProvider = findWifiByProvider;
		m_connectivityServer = connectivityServer;
	}

	public String getPackageName() {
		return m_packageName;
	}

	public String getServiceVersion() {
		return m_serviceVersion;
	}

	public boolean isUxtEnable() {
		return m_uxtEnable;
	}

	public boolean isConnectionManager() {
		return m_connectionManager;
	}

	public String getServerId() {
		return m_serverId;
	}

	public String getDomainId() {
		return m_domainId;
	}

	public boolean isMeasurer() {
		return m_measurer;
	}

	public String getAppVersionName() {
		return m_appVersionName;
	}

	public String getInstallationTag() {
		return m_installationTag;
	}

	public String getCpVer() {
		return m_cpVer;
	}

	public boolean isFindWifiByLocation() {
		return m_findWifiByLocation;
	}

	public boolean isFindWifiByProvider() {
		return m_findWifiByProvider;
	}

	public boolean isFullMeasurements() {
		return m_fullMeasurements;
	}

	public void setUxtEnable(boolean uxtEnable) {
		m_uxtEnable = uxtEnable;
	}

	public void setClientMode(ProvisionClientMode clientMode) {
		m_clientMode = clientMode;
	}

	public void setBuildPriority(int buildPriority) {
		m_buildPriority = buildPriority;
	}

	public void setInstallationTag(String installationTag) {
		m_installationTag = installationTag;
	}

	public void setConnectionManager(boolean connectionManager) {
		m_connectionManager = connectionManager;
	}

	public void setServerId(String serverId) {
		m_serverId = serverId;
	}

	public void setDomainId(String domainId) {
		m_domainId = domainId;
	}

	public void setMeasurer(boolean measurer) {
		m_measurer = measurer;
	}

	public void setCpVer(String cpVer) {
		m_cpVer = cpVer;
	}

	public void setFullMeasurements(boolean fullMeasurements) {
		m_fullMeasurements = fullMeasurements;
	}

	/** @return true if this app reports to the server with the given id (both null counts as equal) */
	public boolean compServerID(String serverId) {
		return (m_serverId == null) ? (serverId == null) : m_serverId.equals(serverId);
	}

	@Override
	public String toString() {
		return "WeFiEngineAppInfo[" + m_packageName + " " + m_appVersionName + "(" + m_appVersionCode + "), engine=" + m_serviceVersion
				+ ", cm=" + m_connectionManager + ", measurer=" + m_measurer + ", uxt=" + m_uxtEnable + ", serverId=" + m_serverId
				+ ", domainId=" + m_domainId + "]";
	}

	protected WeFiEngineAppInfo(Parcel in) {
		m_packageName = in.readString();
		m_appVersionCode = in.readInt();
		m_appVersionName = in.readString();
		m_serviceVersion = in.readString();
		m_installDate = in.readLong();
		m_apiKey = in.readString();
		int masterTypeOrd = in.readInt();
		m_masterType = masterTypeOrd < 0 ? null : WeFiAppMasterType.values()[masterTypeOrd];
		m_masterPackageName = in.readString();
		m_findWifiByLocation = in.readInt() != 0;
		m_findWifiByProvider = in.readInt() != 0;
		m_connectivityServer = in.readString();
		m_uxtEnable = in.readInt() != 0;
		int clientModeOrd = in.readInt();
		m_clientMode = clientModeOrd < 0 ? null : ProvisionClientMode.values()[clientModeOrd];
		m_buildPriority = in.readInt();
		m_installationTag = in.readString();
		m_connectionManager = in.readInt() != 0;
		m_serverId = in.readString();
		m_domainId = in.readString();
		m_measurer = in.readInt() != 0;
		m_cpVer = in.readString();
		m_fullMeasurements = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_packageName);
		dest.writeInt(m_appVersionCode);
		dest.writeString(m_appVersionName);
		dest.writeString(m_serviceVersion);
		dest.writeLong(m_installDate);
		dest.writeString(m_apiKey);
		dest.writeInt(m_masterType == null ? -1 : m_masterType.ordinal());
		dest.writeString(m_masterPackageName);
		dest.writeInt(m_findWifiByLocation ? 1 : 0);
		dest.writeInt(m_findWifiByProvider ? 1 : 0);
		dest.writeString(m_connectivityServer);
		dest.writeInt(m_uxtEnable ? 1 : 0);
		dest.writeInt(m_clientMode == null ? -1 : m_clientMode.ordinal());
		dest.writeInt(m_buildPriority);
		dest.writeString(m_installationTag);
		dest.writeInt(m_connectionManager ? 1 : 0);
		dest.writeString(m_serverId);
		dest.writeString(m_domainId);
		dest.writeInt(m_measurer ? 1 : 0);
		dest.writeString(m_cpVer);
		dest.writeInt(m_fullMeasurements ? 1 : 0);
	}

	public static final Parcelable.Creator<WeFiEngineAppInfo> CREATOR = new Parcelable.Creator<WeFiEngineAppInfo>() {
		public WeFiEngineAppInfo createFromParcel(Parcel in) {
			return new WeFiEngineAppInfo(in);
		}

		public WeFiEngineAppInfo[] newArray(int size) {
			return new WeFiEngineAppInfo[size];
		}
	};
}
