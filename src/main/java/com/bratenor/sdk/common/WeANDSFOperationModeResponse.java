package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine's answer to a client's operation-mode query: client mode, versions, cache time,
 * ids and the connection-manager app.
 */
public class WeANDSFOperationModeResponse implements Parcelable {
	private ProvisionClientMode m_clientMode;
	private String m_serviceVersion;
	private long m_lastCacheUpdateTime;
	/** the device id the server gave */
	private long m_cnc;
	private int m_policyId;
	private String m_groupIds;
	private boolean m_autoWiFiEnabled;
	private String m_domainId;
	private String m_clientVersion;
	/** of the connection-manager app, null if none */
	private String m_cmDomainId;
	private String m_cmVersion;
	/** this engine app is the connection manager */
	private boolean m_isConnectionManager;

	public WeANDSFOperationModeResponse(ProvisionClientMode clientMode, String serviceVersion, long lastCacheUpdateTime, long cnc,
			int policyId, String groupIds, boolean autoWiFiEnabled, String domainId, String clientVersion, String cmDomainId,
			String cmVersion, boolean isConnectionManager) {
		m_clientMode = clientMode;
		m_serviceVersion = serviceVersion;
		m_lastCacheUpdateTime = lastCacheUpdateTime;
		m_cnc = cnc;
		m_policyId = policyId;
		m_groupIds = groupIds;
		m_autoWiFiEnabled = autoWiFiEnabled;
		m_domainId = domainId;
		m_clientVersion = clientVersion;
		m_cmDomainId = cmDomainId;
		m_cmVersion = cmVersion;
		m_isConnectionManager = isConnectionManager;
	}

	@Override
	public String toString() {
		return "WeANDSFOperationModeResponse[clientMode=" + m_clientMode + ", serviceVersion=" + m_serviceVersion + ", lastCacheUpdateTime="
				+ m_lastCacheUpdateTime + ", cnc=" + m_cnc + ", policyId=" + m_policyId + ", groupIds=" + m_groupIds + ", autoWiFiEnabled="
				+ m_autoWiFiEnabled + ", domainId=" + m_domainId + ", clientVersion=" + m_clientVersion + ", cmDomainId=" + m_cmDomainId
				+ ", cmVersion=" + m_cmVersion + ", isConnectionManager=" + m_isConnectionManager + "]";
	}

	protected WeANDSFOperationModeResponse(Parcel in) {
		int clientModeOrd = in.readInt();
		m_clientMode = clientModeOrd < 0 ? null : ProvisionClientMode.values()[clientModeOrd];
		m_serviceVersion = in.readString();
		m_lastCacheUpdateTime = in.readLong();
		m_cnc = in.readLong();
		m_policyId = in.readInt();
		m_groupIds = in.readString();
		m_autoWiFiEnabled = in.readInt() != 0;
		m_domainId = in.readString();
		m_clientVersion = in.readString();
		m_cmDomainId = in.readString();
		m_cmVersion = in.readString();
		m_isConnectionManager = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_clientMode == null ? -1 : m_clientMode.ordinal());
		dest.writeString(m_serviceVersion);
		dest.writeLong(m_lastCacheUpdateTime);
		dest.writeLong(m_cnc);
		dest.writeInt(m_policyId);
		dest.writeString(m_groupIds);
		dest.writeInt(m_autoWiFiEnabled ? 1 : 0);
		dest.writeString(m_domainId);
		dest.writeString(m_clientVersion);
		dest.writeString(m_cmDomainId);
		dest.writeString(m_cmVersion);
		dest.writeInt(m_isConnectionManager ? 1 : 0);
	}

	public static final Parcelable.Creator<WeANDSFOperationModeResponse> CREATOR = new Parcelable.Creator<WeANDSFOperationModeResponse>() {
		public WeANDSFOperationModeResponse createFromParcel(Parcel in) {
			return new WeANDSFOperationModeResponse(in);
		}

		public WeANDSFOperationModeResponse[] newArray(int size) {
			return new WeANDSFOperationModeResponse[size];
		}
	};
}
