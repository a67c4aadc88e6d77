package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.Traffic;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfOpnConnectNotificationParamsItf;
import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import wefi.cl.AddressRes;
import wefi.cl.LocationRes;
import wefi.cl.PublicInfoRes;

/**
 * The access point manager. It keeps the access points the scans report (and what the user and
 * the platform set on them), follows the Wi-Fi connection through its steps, and in automatic
 * mode picks the network to connect to: the best allowed one by affinity, service and quality,
 * never a blacklisted one. It answers the OPA manager, the service detector (current connection,
 * captive credentials), the behaviour manager and everyone asking about the current connections.
 */
public class ApMgr implements ApMgrInternalItf, ConnPickerItf, WfProfileMgrItf, WfOpaDataSupplierItf,
		WfCellMgrObserverItf, WfOpnRealmMgrObserverItf, WfCurrentConnectionsStatusItf, BehaviorApProviderItf,
		BehaviorEngineStateProviderItf, ServiceDetectorObserverItf, WfCaptiveConnectDataSupplierItf,
		WfWiFiControllerApSupplierItf, CommunityCacheObserverItf
{
	private static final String mModule = "ApMgr";
	/** Where the server's RSSI limits are (ServerTalker writes them). */
	private static final String WIFI_POLICY_PATH = "/wefi/runtime/policy/wifi";

	private ApMgrObserverItf mObserver;
	private BehaviorMgrItf mBehaviorMgr;
	private WfConfigItf mConfig;
	private ScannerItf mScanner;
	private WfWiFiTileLocalCache mTileCache;
	private TConnMode mConnMode;
	private TConnModeReason mConnModeReason;
	private CriticalLocker mLocker;
	private CommunityCacheMgr mCommCache;

	private WfOpaMgrItf mOpaMgr;
	private WfOpnRealmLoginObserverItf mOpnRealmLoginObserver;
	private ServiceDetectorItf mServiceDetector;
	private ServerTalkerItf mServerTalker;
	private WfConnectionChangeBroadcaster mBroadcaster;
	private WfSystemStateMgrItf mSystemStateMgr;
	private WfWiFiControllerApObserverItf mWiFiController;

	/** Every access point seen, by BSSID, in the order first seen. */
	private final LinkedHashMap<Bssid, AccessPoint> mAps = new LinkedHashMap<Bssid, AccessPoint>();
	/** The data shared by the access points of a network, by type and SSID. */
	private final HashMap<String, AccessPointShared> mShared = new HashMap<String, AccessPointShared>();
	/** The user's premium accounts: provider name to user and password. */
	private final HashMap<String, String[]> mPremiumCredentials = new HashMap<String, String[]>();
	/** The device's profiles the platform reported, by encryption and SSID. */
	private final HashMap<String, Profile> mProfiles = new HashMap<String, Profile>();
	private AccessPoint mConnecting;
	private AccessPoint mConnected;
	private boolean mWiFiIp;
	private boolean mCellConnected;
	private String mGroups = "";
	private int mInvalidRssiMaxRetries;
	private long mInvalidRssiMaxTime;

	public static ApMgr Create(ApMgrObserverItf observer, WfConfigItf config, String wefiRootDir,
			WfCacheConfigItf cacheConfig, ScannerItf scanner, WfWiFiTileLocalCache tileCache,
			BehaviorMgrItf behaviorMgr, TConnMode connMode, TConnModeReason connModeReason,
			CriticalLocker locker, TInitMode initMode) throws WfException
	{
		ApMgr self = new ApMgr();
		self.Construct(observer, config, wefiRootDir, cacheConfig, scanner, tileCache, behaviorMgr, connMode,
				connModeReason, locker, initMode);
		return self;
	}

	private ApMgr()
	{
	}

	private void Construct(ApMgrObserverItf observer, WfConfigItf config, String wefiRootDir,
			WfCacheConfigItf cacheConfig, ScannerItf scanner, WfWiFiTileLocalCache tileCache,
			BehaviorMgrItf behaviorMgr, TConnMode connMode, TConnModeReason connModeReason,
			CriticalLocker locker, TInitMode initMode) throws WfException
	{
		mObserver = observer;
		mBehaviorMgr = behaviorMgr;
		mConfig = config;
		mScanner = scanner;
		mTileCache = tileCache;
		mConnMode = connMode;
		mConnModeReason = connModeReason;
		mLocker = locker;
		mCommCache = CommunityCacheMgr.Create(wefiRootDir, initMode, config, cacheConfig);
		mCommCache.RegisterObserver(this);
	}

	// ------------------------------------------------------------------
	// Wiring (CoreFactoryImpl)
	// ------------------------------------------------------------------

	public CommunityCacheItf GetCommunityCache()
	{
		return mCommCache;
	}

	public CommunityCacheMgr GetCommunityCacheImpl()
	{
		return mCommCache;
	}

	public BehaviorCacheDataProviderItf GetBehaviorCacheDataProvider()
	{
		return mCommCache;
	}

	public void SetOpaMgr(WfOpaMgrItf opaMgr)
	{
		mOpaMgr = opaMgr;
	}

	public void SetOpnRealmLoginObserver(WfOpnRealmLoginObserverItf observer)
	{
		mOpnRealmLoginObserver = observer;
	}

	public void SetServiceDetector(ServiceDetectorItf serviceDetector)
	{
		mServiceDetector = serviceDetector;
	}

	public void SetServerTalker(ServerTalkerItf serverTalker)
	{
		mServerTalker = serverTalker;
	}

	public void SetConnectionChangeBroadcaster(WfConnectionChangeBroadcaster broadcaster)
	{
		mBroadcaster = broadcaster;
	}

	public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr)
	{
		mSystemStateMgr = systemStateMgr;
	}

	public void SetWiFiController(WfWiFiControllerApObserverItf wifiController)
	{
		mWiFiController = wifiController;
	}

	/** Forgets every access point and lets go of the other modules. */
	public void Destroy()
	{
		synchronized (mLocker)
		{
			mAps.clear();
			mShared.clear();
			mConnecting = null;
			mConnected = null;
			mWiFiIp = false;
			mObserver = null;
			mOpaMgr = null;
			mOpnRealmLoginObserver = null;
			mServiceDetector = null;
			mServerTalker = null;
			mBroadcaster = null;
			mSystemStateMgr = null;
			mWiFiController = null;
		}
	}

	// ------------------------------------------------------------------
	// Scans and picking
	// ------------------------------------------------------------------

	@Override
	public void OnScanResults(ArrayList<BeaconItf> beacons)
	{
		ConnPickerItemItf next;
		ApMgrObserverItf observer;
		synchronized (mLocker)
		{
			observer = mObserver;
			if (observer == null)
				return;
			WfApQuality.mRssiMin = mConfig.GetInt32(WIFI_POLICY_PATH, "rssi_min", WfApQuality.mRssiMin);
			WfApQuality.mRssiMax = mConfig.GetInt32(WIFI_POLICY_PATH, "rssi_max", WfApQuality.mRssiMax);
			long now = System.currentTimeMillis();
			for (AccessPoint ap : mAps.values())
			{
				ap.mMissedScans++;
			}
			int position = 0;
			for (BeaconItf b : beacons)
			{
				AccessPoint ap = TakeBeacon(b, now, observer);
				ap.mPosition = position++;
			}
			for (AccessPoint ap : mAps.values())
			{
				// A missed reading counts only after mInvalidRssiMaxRetries misses in a row that
				// also last mInvalidRssiMaxTime.
				ap.mInLastScan = ap.mMissedScans == 0
						|| ap.mMissedScans <= mInvalidRssiMaxRetries || now - ap.GetRssiTime() <= mInvalidRssiMaxTime;
			}
			next = Pick();
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Scan of " + beacons.size() + " beacons; next connection: "
					+ (next == null ? "none" : next.GetAccessPoint().toString()));
		observer.ApMgr_OnChange(next);
	}

	/** Takes one scanned beacon into its access point, made on first sight. */
	private AccessPoint TakeBeacon(BeaconItf b, long now, ApMgrObserverItf observer)
	{
		AccessPoint ap = mAps.get(b.GetBssid());
		if (ap == null)
		{
			ap = AccessPoint.Create(b.GetBssid());
			String key = b.GetType().name() + "/" + b.GetSsid().toString();
			AccessPointShared shared = mShared.get(key);
			if (shared == null)
			{
				shared = AccessPointShared.Create();
				shared.mSsid = b.GetSsid().Duplicate();
				shared.mType = b.GetType();
				shared.mOpaque = observer.ApMgr_CreateSharedOpaque(b.GetType(), b.GetSsid(), b.GetEncMode(),
						b.GetPlatformSpecificData());
				mShared.put(key, shared);
			}
			ap.SetSharedData(shared);
			ap.SetBssidSpecificOpaque(observer.ApMgr_CreateBssidSpecificOpaque(b.GetBssid(), b.GetPlatformSpecificData()));
			ap.mOpnDetails = mCommCache.GetOpnDetails(b.GetSsid().toString());
			mAps.put(ap.GetBssid(), ap);
		}
		ap.SetRssi_dBm(b.GetRssi_dBm(), now);
		ap.SetEncMode(b.GetEncMode());
		ap.SetPlatformSpecificData(b.GetPlatformSpecificData());
		ap.Set3rdPartyInfo(b.Get3rdPartyInfo());
		if (!b.HasProfile())
			ap.SetProfileStatus(TProfileStatus.PFS_NO_PROFILE);
		else if (!ap.HasProfile())
			ap.SetProfileStatus(TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT);
		ap.mMissedScans = 0;
		return ap;
	}

	/**
	 * In automatic mode, the best allowed access point in range when it is better than the
	 * connected one; null otherwise, and while the OPA manager delays reselection.
	 */
	private ConnPickerItemItf Pick()
	{
		for (AccessPoint ap : mAps.values())
			ap.mCandidate = false;
		if (mConnMode != TConnMode.WCM_AUTOMATIC)
			return null;
		if (mConnected != null && mOpaMgr != null && mOpaMgr.DelayReselection())
			return null;
		AccessPoint best = null;
		for (AccessPoint ap : mAps.values())
		{
			if (ap.mInLastScan && ap.IsAllowed() && (best == null || Compare(ap, best) > 0))
				best = ap;
		}
		if (best == null)
			return null;
		if (mConnected != null && mConnected.IsAllowed() && Compare(mConnected, best) >= 0)
			return null;
		best.mCandidate = true;
		return new ConnPickerItem(best.CloneAccessPoint());
	}

	/**
	 * Positive when a is better: an affinity (home, work, ...) first, then a service not found
	 * degraded or without internet, then the Wi-Fi quality.
	 */
	private static int Compare(AccessPoint a, AccessPoint b)
	{
		int c = Boolean.compare(a.GetAffinity() != TAffinity.APA_NONE, b.GetAffinity() != TAffinity.APA_NONE);
		if (c != 0)
			return c;
		c = Boolean.compare(!a.mDegraded, !b.mDegraded);
		if (c != 0)
			return c;
		c = Boolean.compare(a.InternetStatus() == null, b.InternetStatus() == null);
		if (c != 0)
			return c;
		return Integer.compare(a.GetWiFiQuality(), b.GetWiFiQuality());
	}

	/** The proposal handed to the observer after a scan. */
	private static class ConnPickerItem implements ConnPickerItemItf
	{
		private final AccessPointItf mAp;

		ConnPickerItem(AccessPointItf ap)
		{
			mAp = ap;
		}

		@Override
		public AccessPointItf GetAccessPoint()
		{
			return mAp;
		}
	}

	@Override
	public void SetConnectionMode(TConnMode connMode, TConnModeReason reason)
	{
		if (WfLog.mLevel >= 3) WfLog.Debug(mModule, "SetConnectionMode: " + connMode + ", reason " + reason);
		synchronized (mLocker)
		{
			mConnMode = connMode;
			mConnModeReason = reason;
		}
	}

	/**
	 * The profile the platform reported for this network (OnProfileChange), or null.
	 */
	@Override
	public WfProfileItf GetProfile(Ssid ssid, TEncMode encMode)
	{
		synchronized (mLocker)
		{
			return mProfiles.get(encMode + ":" + ssid);
		}
	}

	/**
	 * A profile was created on the device (by creator) or removed from it.
	 */
	public void OnProfileChange(Ssid ssid, TEncMode encMode, TProfileModifier creator, boolean removed)
	{
		if (WfLog.mLevel >= 3) WfLog.Debug(mModule, "OnProfileChange: " + ssid + " " + encMode + " " + creator + ", removed " + removed);
		synchronized (mLocker)
		{
			if (removed)
			{
				mProfiles.remove(encMode + ":" + ssid);
			}
			else
			{
				mProfiles.put(encMode + ":" + ssid, new Profile(creator));
			}
		}
	}

	/** A profile: who created it, and when it was last connected (GMT ms, 0 for never). */
	private static class Profile implements WfProfileItf
	{
		private final TProfileModifier mCreator;
		private volatile long mLastConnectedGmt;

		Profile(TProfileModifier creator)
		{
			mCreator = creator;
		}

		@Override
		public TProfileModifier GetCreator()
		{
			return mCreator;
		}

		@Override
		public long GetLastConnectedGmt()
		{
			return mLastConnectedGmt;
		}
	}

	@Override
	public TConnMode GetConnectionMode()
	{
		return mConnMode;
	}

	// ------------------------------------------------------------------
	// The access points
	// ------------------------------------------------------------------

	@Override
	public ArrayList<AccessPointItf> GetAccessPoints()
	{
		ArrayList<AccessPointItf> list = new ArrayList<AccessPointItf>();
		synchronized (mLocker)
		{
			for (AccessPoint ap : mAps.values())
			{
				if (ap.mInLastScan)
					list.add(ap.CloneAccessPoint());
			}
		}
		return list;
	}

	@Override
	public AccessPointItf GetAccessPointByBssid(Bssid bssid)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = (bssid == null) ? null : mAps.get(bssid);
			return ap == null ? null : ap.CloneAccessPoint();
		}
	}

	@Override
	public AccessPointItf GetConnectedAccessPoint()
	{
		synchronized (mLocker)
		{
			return mConnected == null ? null : mConnected.CloneAccessPoint();
		}
	}

	@Override
	public void SetProfileStatus(Bssid bssid, TProfileStatus status)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap != null)
				ap.SetProfileStatus(status);
		}
	}

	@Override
	public boolean SetUserPreference(Bssid bssid, TUserPreference preference)
	{
		boolean disconnect;
		ApMgrObserverItf observer;
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap == null)
				return false;
			ap.SetUserPreference(preference);
			observer = mObserver;
			disconnect = preference == TUserPreference.UPRF_BLACKLIST && ap == mConnected
					&& mConnMode == TConnMode.WCM_AUTOMATIC;
		}
		if (disconnect && observer != null)
			observer.ApMgr_ShouldDisconnectFromSpot();
		return true;
	}

	@Override
	public boolean SetAffinity(Bssid bssid, TAffinity affinity)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap == null)
				return false;
			ap.SetAffinity(affinity);
			return true;
		}
	}

	@Override
	public boolean SetUgmCategory(Bssid bssid, TCategory category)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap == null)
				return false;
			ap.SetCategory(category);
			return true;
		}
	}

	@Override
	public boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean isAccepted)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap == null)
				return false;
			ap.mNonPublicAccepted = isAccepted;
			return true;
		}
	}

	@Override
	public boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean isAccepted)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap == null)
				return false;
			ap.mPremiumAccepted = isAccepted;
			return true;
		}
	}

	@Override
	public boolean SetPremiumCredentials(String providerName, String userName, String password)
	{
		if (providerName == null || userName == null || password == null)
			return false;
		synchronized (mLocker)
		{
			mPremiumCredentials.put(providerName, new String[] { userName, password });
		}
		return true;
	}

	@Override
	public void SetInvalidRssiParams(int maxConsRetries, int maxConsTimeMSecs)
	{
		synchronized (mLocker)
		{
			mInvalidRssiMaxRetries = maxConsRetries;
			mInvalidRssiMaxTime = maxConsTimeMSecs;
		}
	}

	/**
	 * The connected AP's signal as the platform reads it between scans.
	 */
	public void SetConnectedRssi_dBm(int rssi_dBm)
	{
		synchronized (mLocker)
		{
			if (mConnected != null)
				mConnected.SetRssi_dBm(rssi_dBm, System.currentTimeMillis());
		}
	}

	@Override
	public boolean SetDegradedService(Bssid bssid, boolean degraded)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Find(bssid);
			if (ap == null || ap.mDegraded == degraded)
				return false;
			ap.mDegraded = degraded;
		}
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Degraded service " + degraded + ": " + bssid);
		return true;
	}

	private AccessPoint Find(Bssid bssid)
	{
		return (bssid == null) ? null : mAps.get(bssid);
	}

	/** The access point of this beacon, taken in when it was never scanned. */
	private AccessPoint FindOrAdd(BeaconItf b)
	{
		AccessPoint ap = Find(b.GetBssid());
		if (ap == null && mObserver != null)
			ap = TakeBeacon(b, System.currentTimeMillis(), mObserver);
		return ap;
	}

	// ------------------------------------------------------------------
	// The connection
	// ------------------------------------------------------------------

	@Override
	public void InitiatingWifiConnection(BeaconItf beacon)
	{
		if (beacon == null)
			return;
		synchronized (mLocker)
		{
			mConnecting = FindOrAdd(beacon);
		}
	}

	@Override
	public void SetAssociateResult(AccessPointItf apItf, boolean success)
	{
		synchronized (mLocker)
		{
			AccessPoint ap = FindOrAdd(apItf);
			if (ap == null)
				return;
			if (success)
			{
				if (mConnected != null && mConnected != ap)
					mConnected.mConnected = false;
				ap.mConnected = true;
				mConnected = ap;
			}
			else
			{
				ap.mConnectionFailures++;
				if (ap == mConnected)
				{
					ap.mConnected = false;
					mConnected = null;
				}
			}
			mConnecting = null;
		}
	}

	@Override
	public void SetDhcpResult(AccessPointItf apItf, boolean success, Traffic wifiTraffic, Traffic wefiTraffic)
	{
		WfConnectionChangeBroadcaster broadcaster;
		AccessPoint ap;
		boolean newSession;
		synchronized (mLocker)
		{
			ap = FindOrAdd(apItf);
			if (ap == null)
				return;
			newSession = success && !(mConnected == ap && mWiFiIp);
			if (success)
			{
				if (mConnected != null && mConnected != ap)
					mConnected.mConnected = false;
				ap.mConnected = true;
				ap.mLastServiceDetectorResult = TServiceDetectorResult.WF_SERVICE_NOT_TESTED;
				mConnected = ap;
				mWiFiIp = true;
				Profile profile = mProfiles.get(ap.GetEncMode() + ":" + ap.GetSsid());
				if (profile != null)
					profile.mLastConnectedGmt = TimeGlobals.GetFactory().GmtTime();
			}
			else
			{
				ap.mConnectionFailures++;
				if (!mWiFiIp)
					return;
				mWiFiIp = false;
			}
			broadcaster = mBroadcaster;
		}
		// the Wi-Fi session starts from the interface's counters at the connection's DHCP result
		if (newSession)
			mBehaviorMgr.OnWiFiConnected(ap, wifiTraffic);
		if (broadcaster != null)
			broadcaster.ConnectionChange_OnConnectionChange();
	}

	@Override
	public void SetWiFiDisconnected()
	{
		WfConnectionChangeBroadcaster broadcaster;
		AccessPoint connected;
		synchronized (mLocker)
		{
			connected = mConnected;
			boolean wasConnected = mConnected != null || mWiFiIp;
			if (mConnected != null)
				mConnected.mConnected = false;
			mConnected = null;
			mConnecting = null;
			mWiFiIp = false;
			if (!wasConnected)
				return;
			broadcaster = mBroadcaster;
		}
		mTileCache.SetWiFiDisconnected();
		if (connected != null)
			mBehaviorMgr.OnWiFiDisconnected(connected);
		if (broadcaster != null)
			broadcaster.ConnectionChange_OnConnectionChange();
		// In automatic mode a fresh scan lets the picker propose the next network.
		if (mConnMode == TConnMode.WCM_AUTOMATIC)
			mScanner.Scan();
	}

	@Override
	public boolean HasWiFiIpConnection()
	{
		synchronized (mLocker)
		{
			return mWiFiIp;
		}
	}

	@Override
	public void OnConnectResponse(TConnType connType, long cnr, AddressRes address, PublicInfoRes publicInfo,
			LocationRes location, String groups)
	{
		synchronized (mLocker)
		{
			mGroups = (groups == null) ? "" : groups;
			if (connType == TConnType.CNT_WIFI && mConnected != null)
				mConnected.mCnr = cnr;
		}
	}

	// ------------------------------------------------------------------
	// WfCurrentConnectionsStatusItf and the OPA data
	// ------------------------------------------------------------------

	@Override
	public TConnMode GetConnMode()
	{
		return mConnMode;
	}

	@Override
	public boolean GetHasWiFiIpConnection()
	{
		return HasWiFiIpConnection();
	}

	@Override
	public boolean GetIsCellConnected()
	{
		synchronized (mLocker)
		{
			return mCellConnected;
		}
	}

	@Override
	public TConnType GetMainConnection()
	{
		if (HasWiFiIpConnection())
			return TConnType.CNT_WIFI;
		return GetIsCellConnected() ? TConnType.CNT_CELL : TConnType.CNT_NONE;
	}

	@Override
	public void CellMgr_OnCellConnectionChange(boolean isCellConnected)
	{
		synchronized (mLocker)
		{
			mCellConnected = isCellConnected;
		}
	}

	@Override
	public WfCellItf OPA_GetConnectedCell()
	{
		return CoreFactory.GetCellMgr().GetConnectedCell();
	}

	@Override
	public AccessPointItf OPA_GetConnectedAccessPoint()
	{
		return HasWiFiIpConnection() ? GetConnectedAccessPoint() : null;
	}

	@Override
	public boolean OPA_IsCellConnected()
	{
		return GetIsCellConnected();
	}

	@Override
	public boolean OPA_HasWiFiIpConnection()
	{
		return HasWiFiIpConnection();
	}

	@Override
	public ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList()
	{
		return mCommCache.GetOpaRecordsList();
	}

	// ------------------------------------------------------------------
	// Behaviour providers
	// ------------------------------------------------------------------

	@Override
	public TConnFilter BehaviorApProvider_GetConnFilter()
	{
		return TConnFilter.CFR_WESPOT;
	}

	@Override
	public int BehaviorApProvider_GetConnectedGrade()
	{
		AccessPointItf ap = GetConnectedAccessPoint();
		return ap == null ? 0 : ap.GetPriorityGrade();
	}

	@Override
	public double BehaviorApProvider_GetConnectedCapex()
	{
		return 0.0;
	}

	@Override
	public double BehaviorApProvider_GetConnectedOpex()
	{
		return 0.0;
	}

	@Override
	public int BehaviorApProvider_GetConnectedOpnNetworkId()
	{
		return 0;
	}

	@Override
	public BehaviorApProviderDataItf BehaviorApProvider_GetAllData(boolean shouldResetConnectionFailureCounters)
	{
		ApData data = new ApData();
		synchronized (mLocker)
		{
			for (AccessPoint ap : mAps.values())
			{
				data.mAccessPoints.add(ap.CloneAccessPoint());
				data.mConnectionFailures.add(ap.mConnectionFailures);
				if (shouldResetConnectionFailureCounters)
					ap.mConnectionFailures = 0;
			}
		}
		return data;
	}

	/** Every access point known, with its connection failures since the last reset. */
	private static class ApData implements BehaviorApProviderDataItf
	{
		final ArrayList<AccessPointItf> mAccessPoints = new ArrayList<AccessPointItf>();
		final ArrayList<Integer> mConnectionFailures = new ArrayList<Integer>();
	}

	@Override
	public ArrayList<AccessPointItf> BehaviorApProvider_GetApList()
	{
		return GetAccessPoints();
	}

	@Override
	public String BehaviorEngineStateProvider_GetGroups()
	{
		synchronized (mLocker)
		{
			return mGroups;
		}
	}

	@Override
	public TConnMode BehaviorEngineStateProvider_GetConnMode()
	{
		return mConnMode;
	}

	@Override
	public TConnModeReason BehaviorEngineStateProvider_GetConnModeReason()
	{
		return mConnModeReason;
	}

	// ------------------------------------------------------------------
	// Service detection
	// ------------------------------------------------------------------

	@Override
	public void ServiceDetector_OnDetectionStarted()
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Service detection started");
		ApMgrObserverItf observer;
		AccessPointItf connected;
		synchronized (mLocker)
		{
			observer = mObserver;
			connected = (mConnected == null) ? null : mConnected.CloneAccessPoint();
		}
		if (observer != null)
			observer.ApMgr_OnServiceDetectionStarted(connected);
	}

	@Override
	public void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int failCounter,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams)
	{
		String realmId = null;
		ApMgrObserverItf observer;
		ServerTalkerItf serverTalker;
		AccessPointItf connected;
		synchronized (mLocker)
		{
			if (mConnected == null || !mWiFiIp)
				return;
			mConnected.mLastServiceDetectorResult = result;
			mConnected.mCaptive = isCaptive;
			if (mConnected.mOpnDetails != null)
				realmId = mConnected.mOpnDetails.GetRealmId();
			observer = mObserver;
			serverTalker = mServerTalker;
			connected = mConnected.CloneAccessPoint();
		}
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Service detection result: " + result + ", captive=" + isCaptive);
		if (result == TServiceDetectorResult.WF_SERVICE_INTERNET)
			mTileCache.SetWiFiInternetVerified();
		if (realmId != null && mOpnRealmLoginObserver != null
				&& (result == TServiceDetectorResult.WF_SERVICE_INTERNET
						|| result == TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED))
		{
			try
			{
				mOpnRealmLoginObserver.OpnRealmLogin_OnWrongCredentials(realmId,
						result == TServiceDetectorResult.WF_SERVICE_WISPR_LOGIN_REJECTED);
			}
			catch (WfException e)
			{
				if (WfLog.mLevel >= 2)
					WfLog.Warn(mModule, "Failed to report the login result of realm " + realmId + ": " + e.toString());
			}
		}
		// The server talker talks again once internet is found, and stops on a connection without it.
		if (serverTalker != null && result != TServiceDetectorResult.WF_SERVICE_CANCELED)
			serverTalker.OnInternetTestResult(result == TServiceDetectorResult.WF_SERVICE_INTERNET);
		if (observer != null)
			observer.ApMgr_OnServiceDetectionResult(connected);
	}

	@Override
	public void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain,
			String redirectLinkParam)
	{
		synchronized (mLocker)
		{
			if (mConnected != null)
				mConnected.mCaptive = true;
		}
	}

	@Override
	public void ServiceDetector_MeasuredWisprDetails(String networkId, String locName, String loginUrl,
			String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl)
	{
		synchronized (mLocker)
		{
			if (mConnected != null)
				mConnected.mCaptive = true;
		}
	}

	// ------------------------------------------------------------------
	// WfCaptiveConnectDataSupplierItf: about the current access point
	// ------------------------------------------------------------------

	/** The access point connected, or else the one being connected to. */
	private AccessPoint Current()
	{
		return mConnected != null ? mConnected : mConnecting;
	}

	@Override
	public String GetSsidString()
	{
		synchronized (mLocker)
		{
			AccessPoint ap = Current();
			return ap == null ? WfStringUtils.NullString() : ap.GetSsid().toString();
		}
	}

	/** The OPN realm that signs in to the current access point, or null. */
	private WfOpnRealmItf CurrentRealm()
	{
		WfOpnWifiItf opn;
		synchronized (mLocker)
		{
			AccessPoint ap = Current();
			opn = (ap == null) ? null : ap.mOpnDetails;
		}
		if (opn == null || opn.GetRealmId() == null)
			return null;
		return CoreFactory.GetOpnRealmMgr().GetRealm(opn.GetRealmId());
	}

	@Override
	public ArrayList<WfWisprCredentialsItf> GetCaptiveCredentials()
	{
		ArrayList<WfWisprCredentialsItf> list = new ArrayList<WfWisprCredentialsItf>();
		WfOpnRealmItf realm = CurrentRealm();
		// Credentials a login refused are not offered again until the user saves new ones.
		if (realm != null && realm.HasCredentials() && !realm.IsWrongCredentials())
		{
			WfOpnRealmCredsItf creds = realm.GetCredentials();
			list.add(new Credentials(creds.Username(), creds.Password(), realm.GetId(), realm.IsAutoLogin()));
		}
		synchronized (mLocker)
		{
			AccessPoint ap = Current();
			if (ap != null && ap.IsPremium() && Boolean.TRUE.equals(ap.mPremiumAccepted))
			{
				for (String[] userAndPassword : mPremiumCredentials.values())
					list.add(new Credentials(userAndPassword[0], userAndPassword[1], null, true));
			}
		}
		return list;
	}

	@Override
	public boolean IsOpnAcceptTerms()
	{
		WfOpnRealmItf realm = CurrentRealm();
		return realm != null && realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS;
	}

	@Override
	public boolean IsAutoLoginAllowedForCurrentAp()
	{
		WfOpnRealmItf realm = CurrentRealm();
		return realm != null && realm.IsAutoLogin();
	}

	/** One set of captive login credentials. */
	private static class Credentials implements WfWisprCredentialsItf
	{
		private final String mUsername;
		private final String mPassword;
		private final String mRealmId;
		private final boolean mAutoLogin;

		Credentials(String username, String password, String realmId, boolean autoLogin)
		{
			mUsername = username;
			mPassword = password;
			mRealmId = realmId;
			mAutoLogin = autoLogin;
		}

		@Override
		public String WisprUsername() { return mUsername; }

		@Override
		public String WisprPassword() { return mPassword; }

		@Override
		public String RealmId() { return mRealmId; }

		@Override
		public boolean AllowAutoLogin() { return mAutoLogin; }
	}

	// ------------------------------------------------------------------
	// WfOpnRealmMgrObserverItf
	// ------------------------------------------------------------------

	/** New credentials (or auto login) for the realm of the current access point: try them. */
	@Override
	public void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm)
	{
		WfConnectionChangeBroadcaster broadcaster;
		synchronized (mLocker)
		{
			AccessPoint ap = Current();
			if (ap == null || ap.mOpnDetails == null || realm == null
					|| !realm.GetId().equals(ap.mOpnDetails.GetRealmId()))
				return;
			broadcaster = mBroadcaster;
		}
		if (broadcaster != null)
			broadcaster.ConnectionChange_OnCredentialsChanged();
	}

	// ------------------------------------------------------------------
	// CommunityCacheObserverItf
	// ------------------------------------------------------------------

	public void CommCache_OnLoadStart() { }
	public void CommCache_OnLoadComplete() { }
	public void CommCache_OnDownloadStart() { }
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result) { }
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) { }

	/** The access points seen before the cache changed get their OPN details from it. */
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo)
	{
		synchronized (mLocker)
		{
			for (AccessPoint ap : mAps.values())
				ap.mOpnDetails = mCommCache.GetOpnDetails(ap.GetSsid().toString());
		}
	}
}
