package com.bratenor.core.impl;

import com.bratenor.core.qual.WfApQuality;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.Wf3rdPartyInfo;
import com.bratenor.types.Wf3rdPartyInfoItf;
import com.bratenor.types.cache.TCacheType;
import com.bratenor.types.conf.TSpotHandling;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.AccessPointWisprItf;
import com.bratenor.types.core.TGuiGroup;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUgmStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfPublicDataItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCaptivePayType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.loc.WfAddressItf;
import com.bratenor.types.loc.WfLocationItf;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * One access point (BSSID) as the AP manager knows it: what the scans say, what the user and the
 * platform set on it, and what the connection and the service detection found.
 */
public class AccessPoint implements AccessPointItf
{
	private Bssid mBssid;
	private AccessPointShared mShared = AccessPointShared.Create();
	private TEncMode mEncMode = TEncMode.ENC_NONE;
	private int mRssi_dBm;
	private long mRssiTime;
	private TProfileStatus mProfileStatus = TProfileStatus.PFS_UNKNOWN;
	private WfUnknownItf mBssidSpecificOpaque;
	private WfUnknownItf mPlatformSpecificData;
	private Wf3rdPartyInfoItf m3rdPartyInfo;
	private TAffinity mAffinity = TAffinity.APA_NONE;
	private TUserPreference mUserPreference = TUserPreference.UPRF_NONE;
	private TCategory mCategory = TCategory.CTG_NONE;
	/** null: not asked; otherwise the user's answer to the disclaimer. */
	Boolean mNonPublicAccepted;
	Boolean mPremiumAccepted;
	boolean mDegraded;
	boolean mConnected;
	boolean mCaptive;
	boolean mCandidate;
	boolean mInLastScan;
	/** Scans in a row that missed it. */
	int mMissedScans;
	int mConnectionFailures;
	int mPosition = -1;
	long mCnr;
	WfOpnWifiItf mOpnDetails;
	TServiceDetectorResult mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;

	public static AccessPoint Create(Bssid bssid)
	{
		AccessPoint self = new AccessPoint();
		self.mBssid = new Bssid(bssid);
		return self;
	}

	private AccessPoint()
	{
	}

	public void SetSharedData(AccessPointShared shared)
	{
		mShared = shared;
	}

	AccessPointShared GetSharedData()
	{
		return mShared;
	}

	public void SetRssi_dBm(int rssi_dBm, long timestamp)
	{
		mRssi_dBm = rssi_dBm;
		mRssiTime = timestamp;
	}

	long GetRssiTime()
	{
		return mRssiTime;
	}

	public void SetProfileStatus(TProfileStatus profileStatus)
	{
		mProfileStatus = profileStatus;
	}

	public void SetEncMode(TEncMode encMode)
	{
		mEncMode = encMode;
	}

	void SetBssidSpecificOpaque(WfUnknownItf opaque)
	{
		mBssidSpecificOpaque = opaque;
	}

	void SetPlatformSpecificData(WfUnknownItf data)
	{
		mPlatformSpecificData = data;
	}

	void Set3rdPartyInfo(Wf3rdPartyInfoItf info)
	{
		m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface(info);
	}

	void SetAffinity(TAffinity affinity)
	{
		mAffinity = affinity;
	}

	void SetUserPreference(TUserPreference preference)
	{
		mUserPreference = preference;
	}

	void SetCategory(TCategory category)
	{
		mCategory = category;
	}

	/** Whether the AP manager may pick it for an automatic connection. */
	boolean IsAllowed()
	{
		return mUserPreference != TUserPreference.UPRF_BLACKLIST
				&& !Boolean.FALSE.equals(mNonPublicAccepted)
				&& !Boolean.FALSE.equals(mPremiumAccepted)
				&& (HasProfile() || mEncMode == TEncMode.ENC_NONE);
	}

	// BeaconItf

	@Override
	public TBeaconType GetType() { return mShared.mType; }

	@Override
	public Bssid GetBssid() { return mBssid; }

	@Override
	public Ssid GetSsid() { return mShared.mSsid; }

	@Override
	public TEncMode GetEncMode() { return mEncMode; }

	@Override
	public int GetRssi_dBm() { return mRssi_dBm; }

	@Override
	public boolean HasProfile()
	{
		return mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI
				|| mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI
				|| mProfileStatus == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT;
	}

	@Override
	public WfUnknownItf GetPlatformSpecificData() { return mPlatformSpecificData; }

	@Override
	public BeaconItf CloneBeacon()
	{
		Beacon b = Beacon.Create(GetType(), mBssid, GetSsid(), mEncMode, mRssi_dBm, HasProfile());
		b.Set3rdPartyInfo(m3rdPartyInfo);
		return b;
	}

	// WfNetworkItf

	@Override
	public TConnType GetConnType() { return TConnType.CNT_WIFI; }

	/** The Wi-Fi quality, lowered for a degraded service. */
	@Override
	public int GetPriorityGrade() { return mDegraded ? GetWiFiQuality() / 2 : GetWiFiQuality(); }

	@Override
	public int GetPriorityIndex() { return mPosition; }

	@Override
	public int GetNumReselectRecommendations() { return 0; }

	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo() { return m3rdPartyInfo; }

	// AccessPointItf

	@Override
	public int GetCellQuality() { return 0; }

	@Override
	public int GetWiFiQuality() { return WfApQuality.WiFiQuality(mRssi_dBm); }

	@Override
	public WfUnknownItf GetBssidSpecificOpaque() { return mBssidSpecificOpaque; }

	@Override
	public boolean HasTopology() { return mCnr != 0; }

	@Override
	public TCategory GetCategory() { return mCategory; }

	@Override
	public boolean IsPaid() { return false; }

	@Override
	public TInternetStatus InternetStatus()
	{
		return mLastServiceDetectorResult == TServiceDetectorResult.WF_SERVICE_NO_INTERNET ? TInternetStatus.WF_NO_INTERNET : null;
	}

	@Override
	public WfLocationItf GetLocation() { return null; }

	@Override
	public WfAddressItf GetAddress() { return null; }

	@Override
	public WfUnknownItf GetSharedOpaque() { return mShared.mOpaque; }

	@Override
	public TAffinity GetAffinity() { return mAffinity; }

	@Override
	public boolean IsFromCache(TCacheType type) { return false; }

	@Override
	public boolean IsPremium() { return mCategory == TCategory.CTG_WEFI_PREMIUM; }

	@Override
	public TGuiGroup GetGuiGroup() { return null; }

	@Override
	public TSpotHandling GetPremiumDisclaimerStatus() { return null; }

	@Override
	public boolean IsOpenCaptive() { return mCaptive && mEncMode == TEncMode.ENC_NONE; }

	@Override
	public boolean IsSpoc() { return false; }

	@Override
	public boolean IsCaptive() { return mCaptive; }

	@Override
	public TSpotHandling GetNonPublicDisclaimerStatus() { return null; }

	@Override
	public TUserPreference GetUserPreference() { return mUserPreference; }

	@Override
	public boolean IsInWhiteList() { return false; }

	@Override
	public AccessPointItf CloneAccessPoint()
	{
		AccessPoint c = Create(mBssid);
		c.mShared = mShared;
		c.mEncMode = mEncMode;
		c.mRssi_dBm = mRssi_dBm;
		c.mRssiTime = mRssiTime;
		c.mProfileStatus = mProfileStatus;
		c.mBssidSpecificOpaque = mBssidSpecificOpaque;
		c.mPlatformSpecificData = mPlatformSpecificData;
		c.m3rdPartyInfo = m3rdPartyInfo;
		c.mAffinity = mAffinity;
		c.mUserPreference = mUserPreference;
		c.mCategory = mCategory;
		c.mNonPublicAccepted = mNonPublicAccepted;
		c.mPremiumAccepted = mPremiumAccepted;
		c.mDegraded = mDegraded;
		c.mConnected = mConnected;
		c.mCaptive = mCaptive;
		c.mCandidate = mCandidate;
		c.mInLastScan = mInLastScan;
		c.mMissedScans = mMissedScans;
		c.mConnectionFailures = mConnectionFailures;
		c.mPosition = mPosition;
		c.mCnr = mCnr;
		c.mOpnDetails = mOpnDetails;
		c.mLastServiceDetectorResult = mLastServiceDetectorResult;
		return c;
	}

	@Override
	public WfPublicDataItf GetPublic() { return null; }

	@Override
	public TProfileStatus GetProfileStatus() { return mProfileStatus; }

	@Override
	public boolean IsWispr() { return false; }

	@Override
	public AccessPointWisprItf GetWisprDetails() { return null; }

	@Override
	public TCaptivePayType GetPayType() { return null; }

	@Override
	public TCaptiveLoginType GetLoginType() { return mCaptive ? TCaptiveLoginType.CLT_UNKNOWN : null; }

	@Override
	public TUgmStatus GetUgmStatus() { return null; }

	@Override
	public WfOpnWifiItf GetOpnDetails() { return mOpnDetails; }

	@Override
	public long GetCnr() { return mCnr; }

	@Override
	public boolean LostAlternativeConnectionStatus() { return false; }

	@Override
	public boolean IsConnected() { return mConnected; }

	@Override
	public TServiceDetectorResult GetLastServiceDetectorResult() { return mLastServiceDetectorResult; }

	@Override
	public boolean IsConnectionCandidate() { return mCandidate; }

	@Override
	public int GetNaturalPositionInList() { return mPosition; }

	@Override
	public String toString()
	{
		return Beacon.BeaconString(this);
	}
}
