package com.bratenor.srvr;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfidentialConfigItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.conf.wrap.WfDefaultServerConfigItf;
import com.bratenor.conf.wrap.WfGlobalConfigItf;
import com.bratenor.conf.wrap.WfRuntimeConfigItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.core.impl.ApMgrInternalItf;
import com.bratenor.core.impl.WfVolatileParams;
import com.bratenor.core.net.trfc.TServerTalkerCompletion;
import com.bratenor.core.net.trfc.WfTrafficReductionFactory;
import com.bratenor.core.net.trfc.WfTrafficReductionItf;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WriteFileItf;
import com.bratenor.hessian.THesResult;
import com.bratenor.hessian.WfHesClientItf;
import com.bratenor.hessian.WfHesFactoryItf;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.hessian.WfHesResponseHandlerItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.srvr.hand.AccessHandler;
import com.bratenor.srvr.hand.AccessHandlerClientItf;
import com.bratenor.srvr.hand.BehaviorHandler;
import com.bratenor.srvr.hand.BehaviorHandlerClientItf;
import com.bratenor.srvr.hand.ConnectHandler;
import com.bratenor.srvr.hand.ConnectHandlerClientItf;
import com.bratenor.srvr.hand.HessianHandlerItf;
import com.bratenor.srvr.hand.RegisterHandler;
import com.bratenor.srvr.hand.RegisterHandlerClientItf;
import com.bratenor.srvr.hand.TopologyHandler;
import com.bratenor.srvr.hand.TopologyHandlerClientItf;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TMapType;
import com.bratenor.types.hes.TServerTalkStatus;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.AddressRes;
import wefi.cl.LocationReq;
import wefi.cl.LocationRes;
import wefi.cl.MobileNetwork;
import wefi.cl.PublicInfoRes;
import wefi.cl.RssiLimit;

/**
 * Manages all information transfer to/from the servers. All requests (and
 * their later handling) are sent to this class.
 */
public class ServerTalker implements ServerTalkerItf, WfHesResponseHandlerItf, WfTimerObserverItf,
		AccessHandlerClientItf, ConnectHandlerClientItf, RegisterHandlerClientItf, BehaviorHandlerClientItf,
		TopologyHandlerClientItf, WfConfigObserverItf, WfConnectionChangeNotifierItf, WfSystemStateMgrObserverItf,
		BehaviorMgrObserverItf, WfLocationMgrObserverItf, CommunityCacheObserverItf
{
	private static final int MAX_FAILURES = 3;
	private static final long MIN_PERIODIC_INTERVAL_MILLI = 10 * 1000;
	private static final long MIN_WAIT_SCREEN_ON = 31000;
	private static final long SINGLE_PACKET_TIMEOUT_MILLI = 60000;
	private final static long LOCATION_TALK_MIN_INTERVAL_MILLI = 10 * 60 * 1000;
	private final static long LOCATION_TALK_TIME_TESTING_DELAY_MILLI = LOCATION_TALK_MIN_INTERVAL_MILLI - 580 * 1000;
	private static final double LARGE_MOVEMENT_METERS = 100000;

	private static final long MAX_DELAY_TIME = 7 * 24 * 3600 * 1000; // 7 days

	private long mDelay = 0;
	private long mDelayStartTime = 0;

	private static final String mModule = "ServerTalker";
	private ServerTalkerObserverItf mObserver;
	private WfUnknownItf mPlatformSpecific;
	private ServerTalkerDataSupplierItf mDataSupplier;
	private WfPackageSupplierItf mPackageSupplier;
	private WfConfigItf mConfig;
	private ApMgrInternalItf mApMgr;
	private CommunityCacheItf mCommunityCache;
	private ScannerItf mScanner;
	private String mHessianSessionId;
	private Bssid mLastBssid;
	private String mHost;
	private int mPort;
	private int mEncryptedPort;
	private String mPath;
	private String mDefaultUrl; // Based on default server info
	private BehaviorMgrItf mBehaviorMgr;
	private ServiceDetectorItf mServiceDetector;
	private HessianHandlerContext mHandlerContext;
	private WfHesClientItf mHessianClient;
	private WfTimerItf mTimer;
	private THessianPacket mCurrentPacket;
	private THessianPacket mLastSuccessPacket;
	private CriticalLocker mLocker;
	private int mNumFailures;
	private TServerTalkerState mState;
	private boolean mStartedForSendingBehavior;
	private long mPeriodicIntervalMilli;
	private boolean mTalkAlways;
	private LocationReq mLocationReport;
	private long mLocationReportTimestamp;
	private WfLocationMgrItf mLocationMgr;
	private boolean mTalkOnChange;
	private boolean mTalkOnFirst;
	private WfCoordinates mLastReportedLocation;
	private boolean mCommunityCacheLoaded = false;
	private String mLastServerIndicator;

	// For handling of location changes
	private boolean mAlreadyTalkedOnFirst;
	private long mFirstTalkFailureTime;
	private long mLastReportedLocationTime;

	// Indicates if the current conversation was forced from outside
	private boolean mForce;

	// State before last force talk was invoked.
	private TServerTalkerState mStateBeforeForce = TServerTalkerState.STS_IDLE;

	// Last reported progress
	private TServerTalkerProgress mLastProgress = TServerTalkerProgress.STP_NONE;

	/**
	 * Creates the ServerTalker object.
	 */
	public static ServerTalker Create(ServerTalkerObserverItf observer, ServerTalkerDataSupplierItf dataSupplier,
			WfPackageSupplierItf packageSupplier, WfConfigItf config, ApMgrInternalItf apMgr,
			BehaviorMgrItf behaviorMgr, ServiceDetectorItf serviceDetector, CommunityCacheItf comCache,
			ScannerItf scanner, WfLocationMgrItf locationMgr, CriticalLocker criticalLocker) throws WfException
	{
		ServerTalker self = new ServerTalker(observer, dataSupplier, packageSupplier, config, apMgr, behaviorMgr,
				serviceDetector, comCache, scanner, locationMgr, criticalLocker);
		self.Load();
		return self;
	}

	private ServerTalker(ServerTalkerObserverItf observer, ServerTalkerDataSupplierItf dataSupplier,
			WfPackageSupplierItf packageSupplier, WfConfigItf config, ApMgrInternalItf apMgr,
			BehaviorMgrItf behaviorMgr, ServiceDetectorItf serviceDetector, CommunityCacheItf comCache,
			ScannerItf scanner, WfLocationMgrItf locationMgr, CriticalLocker criticalLocker)
	{
		mObserver = observer;
		mPlatformSpecific = null;
		mDataSupplier = dataSupplier;
		mPackageSupplier = packageSupplier;
		mConfig = config;
		mApMgr = apMgr;
		mCommunityCache = comCache;
		mScanner = scanner;
		mLocationMgr = locationMgr;
		mHessianSessionId = null;
		mLastBssid = null;
		mHost = null;
		mPort = 0;
		mEncryptedPort = 0;
		mPath = null;
		mDefaultUrl = null;
		mBehaviorMgr = behaviorMgr;
		mServiceDetector = serviceDetector;
		mHandlerContext = null;
		mHessianClient = null;
		mTimer = null;
		mCurrentPacket = THessianPacket.HPT_NONE;
		mLastSuccessPacket = THessianPacket.HPT_NONE;
		mLocker = criticalLocker;
		mNumFailures = 0;
		mState = TServerTalkerState.STS_IDLE;
		mPeriodicIntervalMilli = 0;
	}

	public void HandleUpgrade()
	{
		ResetCnc("Installation/upgrade");
	}

	public void ResetCnc(String reason)
	{
		WfVolatileParams params = null;
		try
		{
			params = WfVolatileParams.GetInstance();
			if (WfLog.mLevel >= WfLog.TRC_INFO)
				WfLog.Info(mModule, "CNC has been reset: " + reason);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Failed to get volatile params for resetting CNC: " + e.toString());
		}

		params.ResetCnc();
	}

	// ////////////////////
	// ServerTalkerItf implementation
	// ////////////////////
	public void OnInfoInitialized()
	{
		if (WfLog.mLevel >= WfLog.TRC_DBG)
			WfLog.Debug(mModule, "All information initialized");
		StartTalkingIfPossible("Info initialized");
	}

	public boolean StartTalking(WfUnknownItf platformSpecific, String reasonForDebug)
	{
		boolean started = false;
		TConnType currentConnType = mDataSupplier.GetConnectionType();
		if (CanStartTalking())
		{
			// Preserve settings while canceling the talking
			boolean force, forBehavior;
			synchronized (mLocker)
			{
				force = mForce;
				forBehavior = mStartedForSendingBehavior;
			}

			if (WfLog.mLevel >= WfLog.TRC_INFO)
				WfLog.Info(mModule, "Start Talking: State=" + mState + ", reason=" + reasonForDebug);

			DoCancel(false, "Restart requested");

			// Restore settings
			synchronized (mLocker)
			{
				SetForce(force);
				SetNextConversationForBehavior(forBehavior);
				mNumFailures = 0;
				mPlatformSpecific = platformSpecific;
				InvalidateSessionWithoutNotifying();
			}// sync

			try
			{
				// Under the locker, as the launches from OnHessianResponse: the response to this
				// packet may come on another thread before LaunchRequest has set STS_SENDING.
				synchronized (mLocker)
				{
					mState = TServerTalkerState.STS_RETRANSMIT;
					StartNextRequest(currentConnType);
				}
				started = true;
			} catch (Throwable t)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Start talking failed: " + t.toString());
				OnConversationFailure("Force talk failed to start");
			}
		}// if
		else if (false == IsDelayOn())
		{
			SchedNextConversation(false); // False: This is not due to new
											// session
		}
		return started;
	}

	public TForceTalkResult ForceTalking(WfUnknownItf platformSpecific)
	{
		boolean isConnected = IsConnected();
		TForceTalkResult result;
		if (!isConnected)
		{
			result = TForceTalkResult.FTR_NO_CONNECTION;
		} else
		{
			synchronized (mLocker)
			{
				if (IsSending())
				{
					if (WfLog.mLevel >= WfLog.TRC_WARN)
						WfLog.Warn(mModule, "ForceTalking refused: Already sending, state=" + mState);
					return TForceTalkResult.FTR_ALREADY_IN_PROGRESS;
				}

				if (mCommunityCache.IsUpdating())
				{
					if (WfLog.mLevel >= WfLog.TRC_WARN)
						WfLog.Warn(mModule, "ForceTalking refused: Cache is updating");
					return TForceTalkResult.FTR_ALREADY_IN_PROGRESS;
				}

				SetForce(true);
			}// syn

			WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
			trafficReduction.SetForceTalk(true);
			boolean started = StartTalking(platformSpecific, "Force talking");
			if (!started)
			{
				trafficReduction.SetForceTalk(false);
				synchronized (mLocker)
				{
					OnConversationEnd();
				}
				ReportProgress(TServerTalkerProgress.STP_LAST_PACKET_FAILED);
				result = TForceTalkResult.FTR_GENERAL_ERROR;
			} else
			{
				result = TForceTalkResult.FTR_OK;
			}
		}
		return result;
	}

	public void Cancel(String reasonForDebug)
	{
		DoCancel(true, reasonForDebug); // True: Report result.
	}

	public void OnInternetTestResult(boolean hasInternet)
	{
		if (hasInternet)
		{
			if (!IsInProgress() && (mLastProgress != TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED))
			{
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Previous talk failed and now Internet found. Talk again.");
				SchedRetransmission(0);// immediately
			}
		} else
		{
			// Connection exists but has no Internet, we wait for next
			// reconnect.
			Cancel("Detected that connection has no Internet");
		}// else
	}// OnInternetTestResult

	// ////////////////////
	// WfSystemStateMgrObserverItf implementation
	// ////////////////////
	public void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode value)
	{
		// Not interested
	}

	public void SystemStateMgr_OnNewPowerSupply(TPowerSupply value)
	{
		// Not interested
	}

	public void SystemStateMgr_OnNewScreenState(TScreenState value)
	{
		if (WfLog.mLevel >= WfLog.TRC_DBG)
			WfLog.Debug(mModule, "Got new screen state:" + value);
		if (value == TScreenState.SST_SCREEN_OFF)
			Cancel("Screen off");
		else
		{
			// Screen has just gone on
			boolean hasWiFiIpConnection = mApMgr.HasWiFiIpConnection();
			WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
			boolean isCellConnected = cellMgr.IsCellConnected();
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Screen on. wifi=" + hasWiFiIpConnection + ",cell=" + isCellConnected);
			if (isCellConnected && !hasWiFiIpConnection)
			{
				// If link is 3G or 2G and there is a chance that traffic
				// reduction will allow
				// talking to server, schedule the next talking after some
				// time (long enough not to
				// harm user experience, short enough so that if time since
				// last packet was too long,
				// we have a chance to talk again.
				WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
				long lastTalkOnCell = mPeriodicIntervalMilli
						- (LocalTime() - trafficReduction.LastCellServerTalkTime());
				if (lastTalkOnCell <= MIN_WAIT_SCREEN_ON)
					lastTalkOnCell = MIN_WAIT_SCREEN_ON; // Give a chance to
															// the attempts
															// timer to catch
															// up.
				SchedRetransmission(lastTalkOnCell);
			}
		}
	}

	public void SystemStateMgr_OnNewScreenLock(TScreenLock value)
	{
		// Not interested
	}

	public void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState state, long rx, long tx)
	{
		// Not interested
	}

	public void SystemStateMgr_OnNewCellCardState(TCellCardState state, long rx, long tx)
	{
		// Not interested
	}

	public void SystemStateMgr_OnBatteryChargeRate(int percent)
	{
		// Not interested
	}

	public void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState value)
	{
		// Not interested
	}

	public void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState value)
	{
		// Not interested
	}

	private void DoCancel(boolean doReport, String reasonForDebug)
	{
		synchronized (mLocker)
		{
			if (!IsInProgress())
				return;

			if (WfLog.mLevel >= WfLog.TRC_INFO)
				WfLog.Info(mModule, "Cancelling talking with server: " + reasonForDebug);
			CancelTimer();
			if (mState == TServerTalkerState.STS_SENDING && mHessianClient != null)
			{
				mHessianClient.Cancel();
				mHessianClient = null;
			} // if
		}

		HandleFinalResult(TServerTalkerResult.STR_CANCELLED, doReport);
	} // DoCancel()

	// ///////////////////////
	// Methods
	// ///////////////////////
	private void Load() throws WfException
	{
		mLastReportedLocation = WfCoordinates.Create(0, 0);
		WfConfigWrapper conf = WfConfigWrapper.Create(mConfig);
		WfRuntimeConfigItf runtime = null;
		try
		{
			runtime = conf.GetRuntimeConfig();
			runtime.Open();

			String serverTalkerIntervalPath = ServerTalkerIntervalPath();
			String defaultServerPath = DefaultServerPath();
			mConfig.AddObserver(serverTalkerIntervalPath, this);
			mConfig.AddObserver(defaultServerPath, this); // On default server
															// URL change.
			RegisterForLocation();
			SetTalkAlways(runtime.GetServerTalkAlways());
			SetPeriodicIntervalMilli(runtime.GetServerTalkIntervalMilli());
			mLastServerIndicator = mConfig.GetString(ServerTalkerPath(), "last_server", "");
		} finally
		{
			Close(runtime);
		}
		if (mCommunityCache == null)
		{
			// No community cache: treat it as loaded.
			mCommunityCacheLoaded = true;
		} // if
		else
		{
			if (!mCommunityCacheLoaded)
			{
				// Listen for info change
				CommunityCacheMgr commCache = (CommunityCacheMgr) mCommunityCache;
				commCache.RegisterObserver(this); // Will use this to know if
													// loaded.
			}// if
			mCommunityCacheLoaded = mCommunityCache.IsUpdating() ? false : true;
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "At start, comm cache loaded=" + mCommunityCacheLoaded);
		} // else
		BuildDefaultUrl();
		LoadDelayValues();
	}

	private void LoadDelayValues()
	{
		try
		{
			mDelay = GetDelayFromConf();
			mDelayStartTime = GetDelayTimestampFromConf();
		} catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Failed to extract delay values from config file, using 0 as defaults");
		}
	} // LoadDelayValues()

	private void RegisterForLocation()
	{
		int talkOnChange = mConfig.GetInt32(ServerTalkerPath(), "talk_on_location_change", 1);
		mTalkOnChange = talkOnChange != 0;
		int talkOnFirst = mConfig.GetInt32(ServerTalkerPath(), "talk_on_first_location", 0);
		mTalkOnFirst = talkOnFirst != 0;
		mAlreadyTalkedOnFirst = LoadAlreadyTalked();
		boolean isNeededForTalkOnFirst = (mTalkOnFirst && !mAlreadyTalkedOnFirst);
		if (WfLog.mLevel >= WfLog.TRC_DBG)
			WfLog.Debug(mModule, "Location: onFirst=" + mTalkOnFirst + ",alreadyTalked=" + mAlreadyTalkedOnFirst
					+ ",onChange=" + mTalkOnChange);

		if (mTalkOnChange || isNeededForTalkOnFirst)
		{
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Registering for location");
			mLocationMgr.AddObserver(this);
		}// if
	}// RegisterForLocation()

	private static boolean LoadAlreadyTalked()
	{
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();
		String indicatorFile = AlreadyTalkedIndicatorFile();
		boolean alreadyTalked = false;
		try
		{
			fileMgr.Open();
			alreadyTalked = fileMgr.FileExists(indicatorFile);
		} catch (Throwable t)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Could not determine whether already talked or not: " + t.toString());
		} // catch
		finally
		{
			fileMgr.Close();
		} // finally

		return alreadyTalked;
	}

	private static void MarkAlreadyTalked()
	{
		String indicatorFile = AlreadyTalkedIndicatorFile();
		FileFactoryItf factory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = factory.CreateFileMgr();
		WriteFileItf file = null;
		try
		{
			fileMgr.Open();
			file = fileMgr.AllocateWriteFile();
			file.Open(indicatorFile);
		} catch (Throwable e)
		{
			// No exception...
		} finally
		{
			Close(file, fileMgr);
		}
	}

	private static void Close(WriteFileItf file, FileMgrItf fileMgr)
	{
		if (file != null)
		{
			try
			{
				file.Close();
			} catch (Throwable e)
			{
				// Nothing here
			}
		}
		if (fileMgr != null)
			fileMgr.Close();
	}

	private static String AlreadyTalkedIndicatorFile()
	{
		return CoreFactory.GetWeFiRootDir() + "already_talked.ind";
	}

	private static String ServerTalkerIntervalPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("server_talk_interval");
		String s = sb.toString();
		return s;
	}

	private static String ServerTalkerPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("server_talk");
		String s = sb.toString();
		return s;
	}

	private static String DefaultServerPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/general");
		sb.append('/').append("default_server");
		String s = sb.toString();
		return s;
	}

	/**
	 * Decide on next packet.
	 */
	private THessianPacket NextInConnectingSequence(boolean connectionChanged) throws WfException
	{
		THessianPacket result = THessianPacket.HPT_NONE;
		switch (mLastSuccessPacket)
		{
		case HPT_NONE:
			result = THessianPacket.HPT_ACCESS;
			break;
		case HPT_ACCESS:
			result = DecidePacketAfterAccess();
			break;
		case HPT_REGISTER:
			result = THessianPacket.HPT_CONNECT;
			break;
			// All next packets should be sent without repeating the
			// registration procedure.
		case HPT_CONNECT:
		case HPT_BEHAVIOR:
		case HPT_TOPOLOGY:
			break;

		default:
			throw new WfException("Unknown last request: " + mLastSuccessPacket);
		} // switch

		// If connection has changed, session id must be refreshed.
		if (connectionChanged && result != THessianPacket.HPT_ACCESS && result != THessianPacket.HPT_REGISTER)
			result = THessianPacket.HPT_CONNECT;

		return result;
	}

	private boolean ShouldSendBehavior()
	{
		boolean shouldSend = false;
		if (mBehaviorMgr == null || !mBehaviorMgr.HasReport())
		{
		} // if
		else
		{
			WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
			if (trafficReduction.CanSendBehaviorReport())
			{
				shouldSend = true;
			} // if
			else if (mBehaviorMgr.IsAlmostFull())
			{
				shouldSend = true;
			} // else
		} // else
		return shouldSend;
	}

	private THessianPacket DecideHessianPacket() throws WfException
	{
		THessianPacket next;
		Bssid bssid = null;
		Bssid prev = mLastBssid;
		AccessPointItf ap;
		ap = mApMgr.GetConnectedAccessPoint();
		WfCellItf cell = null;
		if (ap == null)
		{
			WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
			cell = cellMgr.GetConnectedCell();
			if (cell == null)
			{
				// Not in Wi-Fi and not using cell.
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Hessian requested while not connected");
				throw new WfException("No connection is available");
			} // if
		} // if
		else
		{
			bssid = ap.GetBssid();
		} // else
		mLastBssid = bssid; // Next time will be previous BSSID.

		boolean connectionChanged = IsConnectionChanged(prev, bssid, cell);
		next = NextInConnectingSequence(connectionChanged);
		if (next == THessianPacket.HPT_NONE)
		{
			if (ShouldSendBehavior())
			{
				next = THessianPacket.HPT_BEHAVIOR;
			} // else
			else
			{
				next = THessianPacket.HPT_TOPOLOGY;
			} // else
		} // if

		return next;
	}

	private boolean IsConnectionChanged(Bssid prevBssid, Bssid currBssid, WfCellItf cell)
	{
		boolean changed = false;
		if (cell != null)
		{
			// In cellular connection, any non-null BSSID means change.
			if (prevBssid != null)
				changed = true;
		} else
		{
			// In Wi-Fi connection
			if (prevBssid != null && !currBssid.equals(prevBssid))
				changed = true;
		}
		return changed;
	}

	private THessianPacket DecidePacketAfterAccess()
	{
		THessianPacket packetType;
		if (!IsRegistered())
			packetType = THessianPacket.HPT_REGISTER;
		else
			// Might not be in Wi-Fi. However, it does not matter because a
			// connect packet
			// is built in either case.
			packetType = THessianPacket.HPT_CONNECT;
		return packetType;
	} // DecidePacketAfterAccess()

	private void InvalidateSessionAndNotifyExpiration()
	{
		InvalidateSession(true);
	}

	private void InvalidateSessionWithoutNotifying()
	{
		InvalidateSession(false);
	}

	private void InvalidateSession(boolean notifySessionExpired)
	{
		boolean sessionValid = (mHessianSessionId != null);
		mLastSuccessPacket = THessianPacket.HPT_NONE;
		mHessianSessionId = WfStringUtils.NullString();
		if (sessionValid && notifySessionExpired)
			ReportProgress(TServerTalkerProgress.STP_SESSION_EXPIRED);
	}

	private void StartNextRequest(TConnType currentConnType) throws WfException
	{
		HessianHandlerContext handlerContext = InitializeRequest(); // Throws
																	// exception.
		if (handlerContext != null)
		{
			try
			{
				LaunchRequest(handlerContext, currentConnType); // Throws
																// exception.
			} catch (WfException e)
			{
				HessianHandlerItf handler = handlerContext.Handler();
				handler.OnResponseFailure();
				if (WfLog.mLevel >= WfLog.TRC_ERROR)
					WfLog.Err(mModule, "Launch request failed: " + e.toString());
				throw e;
			} catch (Throwable t)
			{
				HessianHandlerItf handler = handlerContext.Handler();
				handler.OnResponseFailure();
				if (WfLog.mLevel >= WfLog.TRC_ERROR)
					WfLog.Err(mModule, "Launch request failed: " + t.toString() + ":\n" + WfLog.GetStackTraceString(t));
				throw new WfException(t.toString());
			}
		} // if
	}// StartNextRequest

	private void StartNextRequestNoThrow(TConnType currentConnType)
	{
		boolean started = true;
		try
		{
			StartNextRequest(currentConnType);
		} catch (Throwable e)
		{
			started = false;
		} // catch
		if (!started)
		{
			OnConversationFailure("Failed to start next packet");
		}
	}

	/**
	 * Initialize handler object for the request that is about to be sent.
	 * 
	 * @return The hessian handler object for this request, or null, if request
	 *         cannot be sent. Note that this method might throw an exception if
	 *         there is an error that does not let starting this request.
	 */
	private HessianHandlerContext InitializeRequest() throws WfException
	{
		HessianHandlerItf handlerItf;
		try
		{
			mCurrentPacket = DecideHessianPacket();
		} catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Cannot decide next packet: " + e.toString());
			ReportProgress(TServerTalkerProgress.STP_LAST_PACKET_FAILED);
			throw e;
		}
		if (WfLog.mLevel >= WfLog.TRC_DBG)
			WfLog.Debug(mModule, "=== Initializing server request: " + mCurrentPacket);

		switch (mCurrentPacket)
		{
		case HPT_ACCESS:
			/**
			 * Access is sent to the default server (empty host). Upon receiving
			 * server response, we get the actual host and port information, and
			 * use them for all the following communication, until next
			 * re-access or re-connect.
			 */
			mHost = "";
			handlerItf = AccessHandler.Create(mDataSupplier, this, mPackageSupplier, mConfig, GetCnc());
			break;

		case HPT_REGISTER:
			handlerItf = RegisterHandler.Create(mDataSupplier, mPackageSupplier, this, mBehaviorMgr);
			break;

		case HPT_CONNECT:
			ApMgrItf apMgr = mApMgr;
			handlerItf = ConnectHandler.Create(mDataSupplier, mPackageSupplier, mObserver, apMgr, this,
					mServiceDetector, mConfig, mBehaviorMgr, GetCnc());
			break;

		case HPT_BEHAVIOR:
			// Set methodName and request.
			handlerItf = BehaviorHandler.Create(mBehaviorMgr, this);
			break;

		case HPT_TOPOLOGY:
			UpdateLocationReportAge();
			LocationReq location = SafeLocationReq();
			handlerItf = TopologyHandler.Create(mDataSupplier, mApMgr, mBehaviorMgr, this, mCommunityCache, mConfig,
					mForce, location);
			break;

		default:

			// Actually never gets here

			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "Unknown Hessian packet: " + mCurrentPacket);
			InvalidateSessionWithoutNotifying();
			throw new WfException("Unknown Hessian packet");
		} // switch
		handlerItf.InitRequest(mDataSupplier, mHessianSessionId);

		return CreateHandlerContext(handlerItf);
	}// InitializeRequest()

	private LocationReq SafeLocationReq()
	{
		synchronized (this)
		{
			LocationReq location = mLocationReport;
			return location;
		}// syn
	}

	// ////////////////////////////////////////
	// WfHesResponseHandlerItf implementation
	// ////////////////////////////////////////
	public void OnHessianResponse(WfHesClientItf client, THesResult result, Object response, WfUnknownItf context)
	{
		// A successful response from the server means that we have Internet.
		if (result == THesResult.WF_HES_OK && mServiceDetector != null)
			mServiceDetector.OnInternetExternallyDetected();

		TConnType currentConnType = mDataSupplier.GetConnectionType();
		synchronized (mLocker)
		{
			HessianHandlerItf handlerItf = GetHandler(context);
			if (handlerItf != null)
			{
				// Regardless of what we are going to do with the response,
				// we have to notify handler to let it clean up its resources
				// related to the current packet.
				NullifyHandlerContext();
				CancelTimer();
				mHessianClient = null;
				if (result != THesResult.WF_HES_OK)
					HandleHessianFailure(result, handlerItf);
				else
					HandleResponse(handlerItf, currentConnType, response);
			}// if
		}// syn
	}// OnHessianResponse

	private void HandleResponse(HessianHandlerItf handlerItf, TConnType currentConnType, Object response)
	{
		String errorString = null;
		TServerTalkerProgress failureReport = TServerTalkerProgress.STP_LAST_PACKET_FAILED;

		try
		{
			if (response == null)
				errorString = "Server returned NULL";
			else
				handlerItf.HandleResponse(response);
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, e.getMessage());
			errorString = e.getMessage();
			if ("Session expired".equals(e.getMessage()))
				failureReport = TServerTalkerProgress.STP_SESSION_EXPIRED;
		} // catch
		catch (ClassCastException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "Got unexpected response from server: " + "Cast exception says:" + e.toString());
			errorString = "Unexpected server response";
		} // catch

		if (errorString == null)
		{
			// If code got here, we are sure that last packet succeeded.
			mLastSuccessPacket = mCurrentPacket;
			NotifyStatusToBehaviorMgr((SuccessPacketToServerTalkStatus(mLastSuccessPacket)));

			if (mCurrentPacket == THessianPacket.HPT_TOPOLOGY
					|| (mCurrentPacket == THessianPacket.HPT_BEHAVIOR && mStartedForSendingBehavior && !mForce))
			{
				// This is the last packet in the conversation.
				boolean wasForce = OnConversationEnd();
				if (mCurrentPacket == THessianPacket.HPT_TOPOLOGY)
				{
					// Update last reported location
					if (mLocationReport != null)
					{
						mLastReportedLocationTime = LocalTime();
						mLastReportedLocation.Set(mLocationReport.getLat(), mLocationReport.getLongt());
					} // if
				} // if
				ReportProgress(TServerTalkerProgress.STP_CONVERSATION_SUCCEEDED);
				// on each communication result we call the scanner
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Triggering scan because server talker completed");
				if (mScanner != null)
					mScanner.Scan();

				WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
				trafficReduction.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_SUCCESS);

				if (wasForce && mStateBeforeForce == TServerTalkerState.STS_IDLE)
					DoCancel(false, "Force talk done successfully");
				if (IsInProgress())
					SchedNextConversation(false);
			} // if
			else
			{
				// Continue with the next packet unless a delay is on
				if (!IsDelayOn())
				{
					StartNextRequestNoThrow(currentConnType);
				} // if
			} // else
		} // if
		else
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Hessian response has a problem: " + errorString);
			HandleFailure(false, failureReport, handlerItf);
		} // else
	}

	// ////////////////////////////////////////
	// WfTimerObserverItf implementation
	// ////////////////////////////////////////
	public void Timer_OnTime(WfUnknownItf context)
	{
		boolean canStartTalking = CanStartTalking();
		TConnType connType = mDataSupplier.GetConnectionType();
		// we send the packet only if we have not received the answer yet
		synchronized (mLocker)
		{
			if (context == null) // no context means that we start the next
									// packet
			{
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Retransmission timer fired");
				if (canStartTalking)
					StartNextRequestNoThrow(connType);
				else
				{
					if (WfLog.mLevel >= WfLog.TRC_DBG)
						WfLog.Debug(mModule,
								"Traffic reduction prevents retransmission. Scheduling next conversation.");
					SchedNextConversation(false); // False: This is not due to
													// new session
				}
			} // if
			else
			{
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Request timer fired");
				if (GotResultBefore(context))
				{
					if (WfLog.mLevel >= WfLog.TRC_DBG)
						WfLog.Debug(mModule, "Already got result. Ignoring event.");
					return;
				}// if

				HessianHandlerItf handlerItf = GetHandler(context);
				NullifyHandlerContext();
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Timeout on Hessian request");
				if (mHessianClient != null)
				{
					mHessianClient.Cancel(); // So that in case response comes
												// later, the callback is not
												// called.
					mHessianClient = null;
				}// if
				HandleFailure(true, TServerTalkerProgress.STP_LAST_PACKET_FAILED, handlerItf);
			} // else
		} // sync
	}// Timer_OnTime

	// ////////////////////////////////////////
	// HandlerBaseClientItf implementation
	// ////////////////////////////////////////
	public void HandlerBase_OnNewSessionId(String sessionId)
	{
		synchronized (mLocker)
		{
			if (sessionId.equals(mHessianSessionId))
				return; // No real change
			mHessianSessionId = sessionId;
		} // sync
		// Notify observer so that the change will be reflected in confidential
		// config.
		if (mObserver != null)
			mObserver.ServerTalker_OnNewSessionId(sessionId);
	}// HandlerBase_OnNewSessionId

	// ////////////////////////////////////////
	// AccessHandlerClientItf implementation
	// ////////////////////////////////////////

	/**
	 * Called when new server data is obtained.
	 * 
	 * @param host
	 *            new server
	 * @param port
	 * @param encryptedPort
	 */
	public void AccessHandler_OnResults(String host, int port, int encryptedPort, String path, long delay)
	{
		String serverIndicator = BuildServerIndicator(host, port, encryptedPort, path);
		boolean serverChanged = false;
		synchronized (mLocker)
		{
			mHost = host;
			mPort = port;
			mEncryptedPort = encryptedPort;
			mPath = path;
			if (mLastServerIndicator == null || !mLastServerIndicator.equals(serverIndicator))
			{
				serverChanged = true;
				mLastServerIndicator = serverIndicator;
			} // if
		} // sync
		if (serverChanged)
		{
			// Server has changed. Nullify CNC so that re-registration is
			// performed
			// in case this is actually a different server.
			ResetCnc("Server changed");

			try
			{
				// Save last server indicator to conf file.
				mConfig.SetString(ServerTalkerPath(), "last_server", serverIndicator);
			} catch (Throwable e)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Failed to save last server indicator");
			} // catch
		} // if
		HandleDelayValue(delay);
	}

	private static String BuildServerIndicator(String host, int port, int encryptedPort, String path)
	{
		StringBuilder sb = new StringBuilder(host);
		sb.append('/').append(port).append('/').append(encryptedPort);
		return sb.toString();
	}

	private void HandleDelayValue(long delay)
	{
		if (delay > 0)
		{
			long delayTimestamp = LocalTime();
			synchronized (mLocker)
			{
				mDelayStartTime = delayTimestamp;
				SetTalkerDelay(delay);
			} // syn
			SetDelayConf(delay);
			SetDelayTimestampConf(delayTimestamp);
			Cancel("Delay value is bigger then 0");
			SchedRetransmission(delay);
		} // if
	} // HandleDelayValue()

	private void SetTalkerDelay(long delay)
	{
		if (delay > MAX_DELAY_TIME)
		{
			mDelay = MAX_DELAY_TIME;

			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Set server talker delay, received value is bigger then MAX_DELAY_TIME: "
						+ "MAX_DELAY_TIME=" + MAX_DELAY_TIME + " delay=" + delay);
		} // if
		else
		{
			mDelay = delay;

			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Set server talker delay: " + delay);
		}
	}

	// ////////////////////////////////////////
	// ConnectHandlerClientItf implementation
	// ////////////////////////////////////////
	public void ConnectHandler_OnNetworkConfig(int maxTopologySpots, int maxPacketRetries, int singlePacketTimeout,
			int wholeTransactionTimeout, RssiLimit wifiLimit)
	{
		if (wifiLimit != null)
		{
			WfConfigKeyItf key = null;
			int wifiMin = wifiLimit.getMin();
			int wifiMax = wifiLimit.getMax();
			try
			{
				key = mConfig.CreateByAbsolutePath(WiFiPolicyPath());
				key.Open();
				key.SetInt32("rssi_min", wifiMin);
				key.SetInt32("rssi_max", wifiMax);
			} // try
			catch (WfException e)
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "OnNetworkConfig failed: " + e.toString());
			}
			finally
			{
				Close(key);
			} // finally
		} // if
	}// ConnectHandler_OnNetworkConfig

	public void ConnectHandler_OnSuccessfulConnect(TConnType connType, long cnr, AddressRes address,
			PublicInfoRes publicInfo, LocationRes location, String groups)
	{
		ApMgrInternalItf apMgrItf = mApMgr;
		apMgrItf.OnConnectResponse(connType, cnr, address, publicInfo, location, groups);
		ReportConnectResult(true, cnr);
	}

	public void ConnectHandler_OnTopologyInterval(int milliSeconds)
	{
		WfConfigWrapper conf = WfConfigWrapper.Create(mConfig);
		WfRuntimeConfigItf runtime = null;
		try
		{
			runtime = conf.GetRuntimeConfig();
			runtime.Open();
			long oldValue = runtime.GetServerTalkIntervalMilli();
			if (oldValue != milliSeconds)
			{
				boolean isAutoUpdate = runtime.GetServerTalkerIntervalAutoUpdate();
				if (isAutoUpdate)
					runtime.SetServerTalkIntervalMilli(milliSeconds);
			} // if
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "OnTopologyInterval failed: " + e.toString());
		}
		finally
		{
			Close(runtime);
		}
	}

	@Override
	public void ConnectHandler_OnTrafficReductionParameters(MobileNetwork params)
	{
		boolean ok = true;
		WfConfigItf config = CoreFactory.GetConfig();
		WfConfigKeyItf limitParamsKey = null;
		try
		{
			limitParamsKey = config.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/limits");
			limitParamsKey.Open();
			limitParamsKey.SetInt32("bw_limit_cell", params.getBwLimitCell());
			limitParamsKey.SetInt32("packet_limit_cell", params.getPacketLimitCell());
			limitParamsKey.SetInt32("cache_limit_cell", params.getCacheFilesLimitCell());
			limitParamsKey.SetInt32("bw_limit_wifi", params.getBwLimitWiFi());
			limitParamsKey.SetInt32("packet_limit_wifi", params.getPacketLimitWiFi());
			limitParamsKey.SetInt32("cache_limit_wifi", params.getCacheFilesLimitWiFi());
		} catch (WfException e)
		{
			ok = false;
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "save config TrfcRdct limits: " + e.toString());
		} finally
		{
			Close(limitParamsKey);
		} // finally

		WfConfigKeyItf intervalParamsKey = null;
		try
		{
			intervalParamsKey = config.CreateByAbsolutePath("/wefi/runtime/traffic_reduction/intervals");
			intervalParamsKey.Open();
			intervalParamsKey.SetInt32("bw_limit_cell", params.getBwIntervalOnCell());
			intervalParamsKey.SetInt32("bw_limit_wifi", params.getBwIntervalOnAp());
		} catch (WfException e)
		{
			ok = false;
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "save config TrfcRdct intervals: " + e.toString());
		} finally
		{
			Close(intervalParamsKey);
		} // finally

		if (ok)
		{
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "update TrfcRdct params from connect res");
		} // if
	}

	// ////////////////////////////////////////
	// RegisterHandlerClientItf implementation
	// ////////////////////////////////////////
	public void RegisterHandler_OnResults(int cnc, String uniqueIdUsed, String uniqueMobileIdUsed, String serverId)
	{
		try
		{
			// Replace old CNC by new one
			WfVolatileParams params = WfVolatileParams.GetInstance();
			params.SetRegisterResults(cnc, uniqueIdUsed, uniqueMobileIdUsed, serverId);
		} // try
		catch (Throwable e)
		{
			// No exception
		} // catch
	}

	// ////////////////////////////////////////
	// WfConfigObserverItf implementation
	// ////////////////////////////////////////
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue, WfConfigValueItf newValue)
	{
		if (HandlePreferenceValue(fullPath, newValue))
		{
		}
	}

	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		if (HandlePreferenceValue(fullPath, value))
		{
		}
	}

	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		// Not interested
	}

	// ////////////////////////////////////////
	// WfConnectionChangeNotifierItf implementation
	// ////////////////////////////////////////
	public void ConnectionChange_OnConnectionChange()
	{
		StartTalkingIfPossible("Connection changed");
	}

	private void StartTalkingIfPossible(String reason)
	{
		boolean hasWiFiIpConnection = mApMgr.HasWiFiIpConnection();
		WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
		boolean isCellConnected = cellMgr.IsCellConnected();
		// Talk only when exactly one of Wi-Fi and cellular is connected
		int i = hasWiFiIpConnection == isCellConnected ? 0 : 1;
		Cancel(reason);
		if (i != 0)
		{
			WfUnknownItf nullObj = null;
			StartTalking(nullObj, reason);
		}
	}

	public void ConnectionChange_OnCredentialsChanged()
	{
		// Not interested.
	}

	// ////////////////////////////////////////
	// BehaviorMgrObserverItf implementation
	// ////////////////////////////////////////
	@Override
	public void BehaviorMgr_OnItemAdded(boolean isSendingInProgress)
	{
		if (!isSendingInProgress && mBehaviorMgr.IsAlmostFull())
		{
			synchronized (mLocker)
			{
				if (mState == TServerTalkerState.STS_SENDING)
					return; // In the middle of actual communication.
				SetNextConversationForBehavior(true);
			}
			WfUnknownItf platformData = null;
			StartTalking(platformData, "Behavior item limit almost exceeded");
		} // if
	}// BehaviorMgr_OnItemAdded

	// ////////////////////////////////////////
	// WfLocationMgrObserverItf implementation
	// ////////////////////////////////////////
	@Override
	public void LocationMgr_OnLocationReportReceived(long timestamp, double latitude, double longitude,
			int accuracyMeters, TLocationSource source, boolean speedAvailable, float speed, float bearing)
	{
		UpdateLocationReport(latitude, longitude, accuracyMeters, timestamp, speed, source);
		ForceTalkOnFirst(timestamp);
		ForceTalkOnNewLocation(timestamp, latitude, longitude);
	}// LocationMgr_OnLocationReportReceived

	@Override
	public void BehaviorMgr_OnForegroundChange(long timestamp, String name)
	{
		// Not interested
	}// BehaviorMgr_OnForegroundChange()

	// ////////////////////////////////////////
	// CommunityCacheObserverItf implementation
	// ////////////////////////////////////////
	@Override
	public void CommCache_OnLoadStart()
	{
		// Nothing here. 'CommCache_OnChange' is used instead.
	}// CommCache_OnLoadStart()

	@Override
	public void CommCache_OnLoadComplete()
	{
		// Nothing here.
	}// CommCache_OnLoadComplete()

	@Override
	public void CommCache_OnDownloadStart()
	{
		// Nothing here.
	}// CommCache_OnDownloadStart()

	@Override
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result)
	{
		// Nothing here.
	}// CommCache_OnDowloadComplete()

	@Override
	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result)
	{
		// Nothing here.
	}// CommCache_OnAllDownloadsComplete()

	@Override
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo)
	{
		boolean needToTalk = false;
		synchronized (mLocker)
		{
			if (!mCommunityCacheLoaded)
			{
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Community cache completed loading");
				mCommunityCacheLoaded = true;
				needToTalk = true;
			} // if
		} // sync
		if (needToTalk)
			StartTalkingIfPossible("Community cache finished loading");
	}// CommCache_OnChange()

	private void ForceTalkOnFirst(long timestamp)
	{
		if (mTalkOnFirst && !mAlreadyTalkedOnFirst && IsConnected())
		{
			boolean doStart;
			synchronized (mLocker)
			{
				if (mAlreadyTalkedOnFirst)
					return; // Handled at another thread
				long timeSinceLastFailure = timestamp - mFirstTalkFailureTime;
				if (timeSinceLastFailure < 30 * 1000)
					return; // Must wait a while before the next talk attempt
				// Do it before the actual attempt so that multiple threads will
				// not start multiple attempts.
				mAlreadyTalkedOnFirst = true;
				doStart = true;
			} // sync

			if (doStart)
			{
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Force talking: First force talk with location");
				WfUnknownItf platformSpecificDummy = null;
				TForceTalkResult result = ForceTalking(platformSpecificDummy);
				if (WfLog.mLevel >= WfLog.TRC_DBG)
					WfLog.Debug(mModule, "Force talk result = " + result);
				if (result == TForceTalkResult.FTR_OK)
				{
					// First talk attempt is successful, we should remember it
					// when it is started (at worst, we will send 2 requests to
					// server).
					synchronized (this)
					{
						mLastReportedLocationTime = timestamp;
					} // syn
				} // if
				else
				{
					doStart = false;
					synchronized (this)
					{
						mFirstTalkFailureTime = timestamp;
						// First talking must be cancelled.
						mAlreadyTalkedOnFirst = false;
					} // syn
				}// else
			} // if
			if (doStart)
			{
				MarkAlreadyTalked();
			}
		} // if
	}// ForceTalkOnFirst()

	private void ForceTalkOnNewLocation(long timestamp, double latitude, double longitude)
	{
		if (mTalkOnChange && LongTimeSinceLocationTalk(timestamp))
		{
			// Getting here under the following conditions:
			// 1: TalkOnLocationChange is set to true
			// 2: Time since last talking with location is longer then the
			// threshold
			// This means trying to talk if user has moved since the last time
			// and a while has passed.
			if (!IsConnected())
			{
				// If not connected, we set timestamp far in the past so that
				// after a while, the next talk can raise.
				synchronized (mLocker)
				{
					if (LongTimeSinceLocationTalk(timestamp))
						DelayLocationTalkForAWhile(timestamp);
				} // sync
			} // if
			else
			{
				double distance;
				synchronized (mLocker)
				{
					if (!LongTimeSinceLocationTalk(timestamp))
						return;
					boolean isInProgress = IsSending() || mCommunityCache.IsUpdating();
					if (isInProgress)
					{
						// Currently sending, cache is updating or another
						// thread has already done this.
						return;
					} // if

					// Now calculate distance
					distance = DistanceFromLastReportedLocation(latitude, longitude);
					mLastReportedLocationTime = timestamp;
				} // sync
				// We are now sure that:
				// 1: Time since last talk was long enough
				// 2: We are not currently sending nor updating cache.
				if (distance > LARGE_MOVEMENT_METERS)
				{
					if (WfLog.mLevel >= WfLog.TRC_DBG)
						WfLog.Debug(mModule, "Force talking: Large distance travelled since last update "
								+ "(or this is the first location report)");
					WfUnknownItf platformSpecificDummy = null;
					TForceTalkResult result = ForceTalking(platformSpecificDummy);
					if (WfLog.mLevel >= WfLog.TRC_DBG)
						WfLog.Debug(mModule, "Force talk result = " + result);
					if (result == TForceTalkResult.FTR_OK)
					{
					} // if
					else
					{
						// Failed to talk.
						synchronized (mLocker)
						{
							if (mLastReportedLocationTime == timestamp)
							{
								DelayLocationTalkForAWhile(timestamp);
							} // if
						} // sync
					}// else
				} // if - moved far enough since last update
			} // else - there is connection
		} // if
	}// ForceTalkOnNewLocation()

	private boolean LongTimeSinceLocationTalk(long now)
	{
		return now - mLastReportedLocationTime > LOCATION_TALK_MIN_INTERVAL_MILLI;
	}

	private void DelayLocationTalkForAWhile(long now)
	{
		mLastReportedLocationTime = now - LOCATION_TALK_MIN_INTERVAL_MILLI + LOCATION_TALK_TIME_TESTING_DELAY_MILLI;
	}

	private double DistanceFromLastReportedLocation(double latitude, double longitude)
	{
		double lastLatitude = mLastReportedLocation.GetLatitude();
		double lastLongitude = mLastReportedLocation.GetLongitude();
		return WfEarthUtils.DistanceInMeters(latitude, longitude, lastLatitude, lastLongitude);
	}

	private static String WiFiPolicyPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("policy");
		sb.append('/').append("wifi");
		return sb.toString();
	}

	private boolean HandlePreferenceValue(String fullPath, WfConfigValueItf value)
	{
		boolean ret = true;
		try
		{
			String defaultServerPath = DefaultServerPath();
			String serverTalkPath = ServerTalkerPath();
			int slash = fullPath.lastIndexOf('/');
			String relative = fullPath.substring(slash + 1);
			if (fullPath.startsWith(defaultServerPath))
			{
				HandleDefaultUrlChange();
			} // if
			else if (fullPath.startsWith(serverTalkPath))
			{
				if (relative.equals("interval"))
				{
					SetPeriodicIntervalMilli(ValueToInt64(value));
				} // if
				else if (relative.equals("talk_always"))
				{
					SetTalkAlways(ValueToBoolean(value));
					SchedNextConversation(true); // True: Due to new session
				} // if
			} // if
			else
			{
				ret = false;
			}
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
			{
				WfLog.Err(mModule, "Bad new value for " + fullPath + ": " + e.toString());
			}
		}

		return ret;
	}

	private void HandleDefaultUrlChange()
	{
		boolean ok = true;
		InvalidateSessionWithoutNotifying();
		WfConfidentialConfigItf confidential = null;
		try
		{
			WfConfigWrapperItf wrapper = mConfig.GetWrapper();
			confidential = wrapper.GetConfidentialConfig();
			confidential.Open();
			confidential.SetCnc(0);
			BuildDefaultUrl();
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "Failed to update default url: " + e.toString());

			ok = false;
		} // catch

		finally
		{
			Close(confidential);
		} // finally
		if (ok)
		{
			if (WfLog.mLevel >= WfLog.TRC_INFO)
				WfLog.Info(mModule, "Default server URL changed to: " + mDefaultUrl);
			Cancel("Default server URL changed");
		}
	}// HandleDefaultUrlChange()

	private static void Close(WfConfidentialConfigItf confidential)
	{
		if (confidential != null)
			confidential.Close();
	}// Close(confidential)

	// //////////
	// Support methods
	// /////////
	private long ValueToInt64(WfConfigValueItf value) throws WfException
	{
		Long objVal = value.GetInt64();
		long val = objVal;
		return val;
	}

	private boolean ValueToBoolean(WfConfigValueItf value) throws WfException
	{
		Integer objVal = value.GetInt32();
		boolean result = false;
		if (objVal != null)
		{
			int val = objVal;
			if (val != 0)
				result = true;
		} // if
		return result;
	}

	private void SetPeriodicIntervalMilli(long value)
	{
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Periodic interval changed to:" + value + "ms");
		if (value < MIN_PERIODIC_INTERVAL_MILLI)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Value for periodic interval is too small (" + value + "). Using "
						+ MIN_PERIODIC_INTERVAL_MILLI);
			mPeriodicIntervalMilli = MIN_PERIODIC_INTERVAL_MILLI;
		} else
		{
			mPeriodicIntervalMilli = value;
		}
	}

	private void BuildDefaultUrl() throws WfException
	{
		// Take data from default server node in global configuration
		WfConfigWrapper wrapper = WfConfigWrapper.Create(mConfig);
		WfGlobalConfigItf globalConfig = null;
		WfDefaultServerConfigItf defaultServer = null;
		try
		{
			globalConfig = wrapper.GetGlobalConfig();
			globalConfig.Open();
			defaultServer = globalConfig.GetDefaultServer();
			defaultServer.Open();
			String defaultHost = defaultServer.GetHost();
			String defaultPath = defaultServer.GetPath();
			int defaultPort = defaultServer.GetPort();

			synchronized (mLocker)
			{
				// We talk clear text only with default server.
				mDefaultUrl = BuildUrl(false, defaultHost, defaultPath, defaultPort);
			} // syn
		} // try
		finally
		{
			Close(defaultServer, globalConfig);
		}
	}// BuildDefaultUrl()

	private void ReportProgress(TServerTalkerProgress progress)
	{
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Server Talker progress: " + progress);
		mLastProgress = progress;
		if (mObserver != null)
			mObserver.ServerTalker_OnProgress(progress);
	}

	private void ReportConnectResult(boolean isSuccess, long cnr)
	{
		if (mObserver != null)
			mObserver.ServerTalker_OnConnectResult(isSuccess, cnr, -1);
	}

	private void HandleFinalResult(TServerTalkerResult result, boolean doReport)
	{
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "HandleFinalResult: result=" + result + ",report=" + doReport);
		synchronized (mLocker)
		{
			OnConversationEnd();
			InvalidateSessionWithoutNotifying();
			SetNotInProgress();
		} // syn
		if (doReport && mObserver != null)
			mObserver.ServerTalker_OnFinalResult(result);
	}

	/**
	 * Creates and stores the context of the given handler.
	 */
	private HessianHandlerContext CreateHandlerContext(HessianHandlerItf handler)
	{
		mHandlerContext = HessianHandlerContext.Create(handler);
		return mHandlerContext;
	}

	private void NullifyHandlerContext()
	{
		mHandlerContext = null;
	}

	private HessianHandlerItf GetHandler(WfUnknownItf context)
	{
		HessianHandlerItf itf = null;
		if (mHandlerContext == null)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Trying to get handler while handler context is null");
		} // if
		else
		{
			HessianHandlerContext actualContext = HessianHandlerContext.FromContext(context);
			if (actualContext.Id() != mHandlerContext.Id())
			{
				if (WfLog.mLevel >= WfLog.TRC_WARN)
					WfLog.Warn(mModule, "Trying to get an out-of context handler");
			} // if
			else
				itf = mHandlerContext.Handler();
		} // else
		return itf;
	}// GetHandler()

	private static void Close(WfDefaultServerConfigItf defaultServer, WfGlobalConfigItf global)
	{
		if (defaultServer != null)
			defaultServer.Close();
		if (global != null)
			global.Close();
	}

	private static void Close(WfRuntimeConfigItf runtime)
	{
		if (runtime != null)
			runtime.Close();
	}

	private boolean GotResultBefore(WfUnknownItf context)
	{
		HessianHandlerItf itf = GetHandler(context);
		return itf == null;
	}

	private void SetNotInProgress()
	{
		mCurrentPacket = THessianPacket.HPT_NONE;
		mState = TServerTalkerState.STS_IDLE;
	}

	private boolean IsInProgress()
	{
		return mState != TServerTalkerState.STS_IDLE;
	}

	private boolean IsSending()
	{
		boolean sending = false;
		switch (mState)
		{
		case STS_SENDING:
			sending = true;
			break;
		case STS_RETRANSMIT:
		case STS_IDLE:
			break;
		default:
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Cannot determine if sending, state is unknown: " + mState);
			break;
		} // switch
		return sending;
	}

	@Override
	public boolean IsCurrentlyTalking()
	{
		synchronized (mLocker)
		{
			boolean isSending = IsSending();
			return isSending;
		} // sync
	}

	private boolean IsWiFiConnected()
	{
		return mApMgr.GetConnectedAccessPoint() != null;
	}

	private void SetNextConversationForBehavior(boolean forSendingBehavior)
	{
		if (mStartedForSendingBehavior != forSendingBehavior)
		{
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "SetNextConversationForBehavior: " + forSendingBehavior);
			mStartedForSendingBehavior = forSendingBehavior;
			WfTrafficReductionItf tr = WfTrafficReductionFactory.GetInstance();
			tr.SetIsForBehavior(forSendingBehavior);
		} // if
	} // SetNextConversationForBehavior()

	/** In Wi-Fi without talk-always, cancels; otherwise schedules the next talk. */
	private void SchedNextConversation(boolean immediately)
	{
		if (IsWiFiConnected() && !mTalkAlways)
		{
			Cancel("In Wi-Fi connection, talk to server only once");
		} // if
		else
		{
			SchedRetransmission(immediately ? 0 : mPeriodicIntervalMilli);
		} // else
	}// SchedNextConversation()

	/**
	 * Starts the retransmission timer.
	 * 
	 * @param delayMilli
	 */
	private void SchedRetransmission(long delayMilli)
	{
		HessianHandlerContext nullHandler = null;
		try
		{
			if (WfLog.mLevel >= WfLog.TRC_DBG)
				WfLog.Debug(mModule, "Scheduling next server talk in " + delayMilli + " ms");
			StartTimer(delayMilli, nullHandler);
			mState = TServerTalkerState.STS_RETRANSMIT;
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "Failed to start timer");
			HandleFinalResult(TServerTalkerResult.STR_INTERNAL_ERROR, true); // Reporting
																				// error
		} // catch
	}// SchedRetransmission()

	/** Returns true if a force talk was in progress. */
	private boolean SetForce(boolean isForce)
	{
		boolean prevValue = mForce;
		mForce = isForce;
		WfTrafficReductionItf tr = WfTrafficReductionFactory.GetInstance();
		tr.SetForceTalk(isForce);
		if (isForce)
		{
			mStateBeforeForce = mState;
		} // if
		return prevValue;
	}

	/** We use volatile parameters to obtain the CNC. */
	private static long GetCnc()
	{
		WfVolatileParamsItf volatileParams = CoreFactory.GetVolatileParams();
		return volatileParams.GetCnc();
	}

	private static boolean IsRegistered()
	{
		return GetCnc() != 0;
	}

	private static void Close(WfConfigKeyItf key)
	{
		if (key != null)
			key.Close();
	}

	private void NotifyStatusToBehaviorMgr(TServerTalkStatus status)
	{
		ServerTalkStatus serverTalkStatus = new ServerTalkStatus(LocalTime(), status);
		mBehaviorMgr.Notify(serverTalkStatus);
	}

	private void NotifyStartToBehaviorMgr()
	{
		NotifyStatusToBehaviorMgr(TServerTalkStatus.STS_STARTED_NO_RESPONSE_YET);
	}

	private void HandleHessianFailure(THesResult result, HessianHandlerItf handlerItf)
	{
		if (WfLog.mLevel >= WfLog.TRC_WARN)
			WfLog.Warn(mModule, "Hessian failure. Packet=" + mCurrentPacket + ",result=" + result);
		HandleFailure(result == THesResult.WF_HES_TIMEOUT, TServerTalkerProgress.STP_LAST_PACKET_FAILED, handlerItf);
	}

	private void HandleFailure(boolean isTimeout, TServerTalkerProgress progressReport, HessianHandlerItf handler)
	{
		boolean sessionExpired;
		if (handler != null)
			handler.OnResponseFailure();
		boolean wasForce = OnConversationEnd(); // We are out of current
												// conversation.
		if (!wasForce)
		{
			mNumFailures++;
			if (IsWiFiConnected() && mNumFailures >= MAX_FAILURES)
			{
				Cancel(MAX_FAILURES + " failures on Wi-Fi connection");
				return;
			}// if
			WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
			trafficReduction.ServerTalkerConversationCompleted(TServerTalkerCompletion.STC_FAILURE);
		} // if

		sessionExpired = (progressReport == TServerTalkerProgress.STP_SESSION_EXPIRED);
		// On session expiration, ReportProgress() is called in
		// InvalidateSessionAndNotifyExpiration()
		if (sessionExpired)
			InvalidateSessionAndNotifyExpiration();
		else
			ReportProgress(progressReport);

		if (mCurrentPacket == THessianPacket.HPT_CONNECT && !isTimeout)
		{
			// Report register/connect failure
			InvalidateSessionWithoutNotifying();
			ReportConnectResult(false, 0);
		} // if
		if (wasForce && mStateBeforeForce == TServerTalkerState.STS_IDLE)
			DoCancel(false, "Force talk terminated");
		if (IsInProgress())
			SchedNextConversation(sessionExpired); // If session has expired and
													// Wi-Fi is on, we can
													// still reconnect now.
	} // HandleFailure()

	// Call when current request fails for a reason that is not timeout
	private void OnConversationFailure(String cancelMessage)
	{
		boolean wasForce = OnConversationEnd();
		if (wasForce && mStateBeforeForce == TServerTalkerState.STS_IDLE)
			DoCancel(false, cancelMessage);
		if (IsInProgress())
			SchedNextConversation(false);
	}

	// Call when current conversation is finished.
	private boolean OnConversationEnd()
	{
		boolean wasForce = SetForce(false);
		SetNextConversationForBehavior(false);
		return wasForce;
	}

	private void LaunchRequest(HessianHandlerContext handlerContext, TConnType currentConnType) throws WfException
	{
		ThrowIfFloodgateClosed(currentConnType);
		WfHesFactoryItf hessianFactory = WfHesGlobals.GetFactory();
		mHessianClient = hessianFactory.AllocateHessianClient();
		HessianHandlerItf handlerItf = handlerContext.Handler();
		String method = handlerItf.GetMethodName();
		Object request = handlerItf.GetGenericRequest();
		WfUnknownItf context = handlerContext.ToContext();
		String url = BuildUrl();
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Sending " + handlerItf.GetMethodName() + "(" + url + ")");
		mHessianClient.Send(url, method, request, this, 72000L, mPlatformSpecific, context);
		mState = TServerTalkerState.STS_SENDING;
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Sent " + handlerItf.GetMethodName());
		TServerTalkerProgress progress = handlerItf.ProgressReportCode();
		ReportProgress(progress);
		if (progress == TServerTalkerProgress.STP_SEND_ACCESS)
			NotifyStartToBehaviorMgr();
		if (IsInProgress())
			StartTimer(SINGLE_PACKET_TIMEOUT_MILLI, handlerContext);
	}// LaunchRequest()

	private static void ThrowIfFloodgateClosed(TConnType currentConnType) throws WfException
	{
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate.IsDownloadClosed(currentConnType) || floodgate.IsUploadClosed(currentConnType))
			throw new WfException("Floodgate is closed");
	}// ThrowIfFloodgateClosed()

	private String BuildUrl()
	{
		String s;
		if (mHost == null || mHost.length() == 0)
			s = mDefaultUrl;
		else
		{
			boolean isSsl = false; // Secure connection with server is not
									// used.
			s = BuildUrl(isSsl, mHost, mPath, isSsl ? mEncryptedPort : mPort);
		}
		return s;
	}

	private static String BuildUrl(boolean isSsl, String host, String path, int port)
	{
		StringBuilder sb = new StringBuilder("http");
		if (isSsl)
			sb.append('s');
		sb.append("://");
		sb.append(host);
		boolean nonStandardPort = false;
		if (port > 0 && port <= 65535)
		{
			if (isSsl)
			{
				if (port != 443)
					nonStandardPort = true;
			} // if
			else if (port != 80)
				nonStandardPort = true;
		} // if
		if (nonStandardPort)
			sb.append(':').append(port);
		if (path != null && path.length() > 0)
		{
			if (path.charAt(0) != '/')
				sb.append('/');
			sb.append(path);
		}
		String s = sb.toString();
		return s;
	}

	private void StartTimer(long timeoutMilli, HessianHandlerContext handlerContext) throws WfException
	{
		CancelTimer();
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		mTimer = timeFactory.CreateTimer();
		WfUnknownItf context = handlerContext;
		mTimer.Start((int) timeoutMilli, this, context);
	}// StartTimer()

	private void CancelTimer()
	{
		if (mTimer != null)
		{
			mTimer.Cancel();
			mTimer = null;
		}
	}

	private boolean CanStartTalking()
	{
		WfTrafficReductionItf trafficReduction = WfTrafficReductionFactory.GetInstance();
		boolean delayIsOn = IsDelayOn();
		boolean isRegistered = IsRegistered();
		// This, in turn, indicates that the cache and device info are ready.
		boolean infoInitialized = mObserver.ServerTalker_IsInfoAvailable();
		synchronized (mLocker)
		{
			infoInitialized &= mCommunityCacheLoaded;
		} // sync
		return trafficReduction.CanStartServerTalkerConversation(infoInitialized, mTalkAlways, isRegistered,
				delayIsOn);
	}

	private boolean IsDelayOn()
	{
		long localTime = LocalTime();
		synchronized (this)
		{
			boolean delayOn = false;
			if ((localTime - mDelayStartTime) < mDelay)
				delayOn = true;
			if (!delayOn)
			{
				mDelayStartTime = 0;
				mDelay = 0;
			} // if
			return delayOn;
		}// sync
	} // IsDelayOn()

	private void UpdateLocationReport(double latitude, double longitude, int accuracyMeters, long timestamp,
			float speed, TLocationSource source)
	{
		synchronized (mLocker)
		{
			mLocationReport = null;
		} // sync
		long now = LocalTime();
		long msSince = now - timestamp;
		if (msSince > Integer.MAX_VALUE)
			msSince = Integer.MAX_VALUE;
		else if (msSince < 0)
			msSince = 0;

		LocationReq locationReq = new LocationReq();
		TMapType mapType = LocationSourceToMapType(source);
		locationReq.setLat(latitude);
		locationReq.setLongt(longitude);
		locationReq.setAccuracy(accuracyMeters);
		locationReq.setMapType(mapType.FromEnumToInt());
		locationReq.setMsSince((int) msSince);
		locationReq.setSpeed(speed);
		locationReq.setMapErrorFlag(0);

		synchronized (mLocker)
		{
			mLocationReport = locationReq;
			mLocationReportTimestamp = now;
			LogLocationReq(mLocationReport);
		} // sync
	}// UpdateLocationReport

	private static void LogLocationReq(LocationReq req)
	{
		if (req == null)
		{
			if (WfLog.mLevel >= WfLog.TRC_NOISE)
				WfLog.Noise(mModule, "Location request is null");
		} // if
		else if (WfLog.mLevel >= WfLog.TRC_NOISE)
		{
			WfLog.Noise(mModule,
					"loc: " + "lat=" + req.getLat() + ", " + "lng=" + req.getLongt() + ", " + "type=" + req.getMapType());
		} // else
	}// LogLocationReq()

	private TMapType LocationSourceToMapType(TLocationSource source)
	{
		TMapType type;
		switch (source)
		{
		case LSC_CELLULAR:
		case LSC_WIFI:
		case LSC_SOME_NETWORK:
			type = TMapType.MPT_NETWORK_LOCATION;
			break;

		case LSC_GPS:
			type = TMapType.MPT_GPS_LOCATION;
			break;

		default:
			if (WfLog.mLevel >= WfLog.TRC_WARN)
				WfLog.Warn(mModule, "unsupported location source: " + source);
			type = TMapType.MPT_NOT_MAPPED;
		} // switch
		return type;
	}// LocationSourceToMapType()

	private void UpdateLocationReportAge()
	{
		long now = LocalTime();
		synchronized (mLocker)
		{
			if (mLocationReport != null)
			{
				int age = (int) (now - mLocationReportTimestamp);
				if (age > 600000)
				{
					if (WfLog.mLevel >= WfLog.TRC_NOISE)
						WfLog.Noise(mModule, "UpdateLocationReportAge : location report is set to null, "
								+ "last location report is more then 10 minutes");
					mLocationReport = null;
				} // if
				else
					mLocationReport.setMsSince(age);
			} // if
		} // sync
	}// UpdateLocationReportAge()

	private boolean IsConnected()
	{
		boolean hasWiFiIpConnection = mApMgr.HasWiFiIpConnection();
		boolean connected;
		if (hasWiFiIpConnection)
		{
			connected = true;
		} // if
		else
		{
			WfCellMgrItf cellMgr = CoreFactory.GetCellMgr();
			connected = cellMgr.IsCellConnected();
		}
		return connected;
	}

	private void SetTalkAlways(boolean configValue)
	{
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Talk always changed to: " + configValue);
		mTalkAlways = configValue;
	}

	private static TServerTalkStatus SuccessPacketToServerTalkStatus(THessianPacket packet)
	{
		TServerTalkStatus status;
		switch (packet)
		{
		case HPT_ACCESS:
			status = TServerTalkStatus.STS_ACCESS_RECEIVED;
			break;

		case HPT_REGISTER:
			status = TServerTalkStatus.STS_REGISTRATION_RECEIVED;
			break;

		case HPT_CONNECT:
			status = TServerTalkStatus.STS_CONNECT_RECEIVED;
			break;

		case HPT_BEHAVIOR:
			status = TServerTalkStatus.STS_BEHAVIOR_RECEIVED;
			break;

		case HPT_TOPOLOGY:
			status = TServerTalkStatus.STS_TOPLOGY_RECEIVED;
			break;

		default:
			String errMsg = "Unexpected server talker packet type";
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, errMsg);
			Throwable t = null;
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER, errMsg, t, "");
			status = TServerTalkStatus.STS_UNKNOWN;
		} // switch
		return status;
	}// SuccessPacketToServerTalkStatus()

	private static long LocalTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.LocalTime();
	} // LocalTime()

	private String ServerTalkerConfigPath()
	{
		StringBuilder sb = new StringBuilder("/wefi/runtime");
		sb.append('/').append("server_talk");
		String s = sb.toString();
		return s;
	}

	private long GetDelayFromConf() throws WfException
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		long serverTalkerDelay = mConfig.GetInt64(serverTalkerPath, "delay", mDelay);
		return serverTalkerDelay;
	}

	private void SetDelayConf(long val)
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		try
		{
			mConfig.SetInt64(serverTalkerPath, "delay", val);
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "Failed to set server talker delay value to conf file: " + e.getMessage());
		} // catch
	} // SetDelayConf()

	private long GetDelayTimestampFromConf() throws WfException
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		long serverTalkerDelayTimestamp = mConfig.GetInt64(serverTalkerPath, "delay_timestamp", mDelay);
		return serverTalkerDelayTimestamp;
	}

	private void SetDelayTimestampConf(long val)
	{
		String serverTalkerPath = ServerTalkerConfigPath();
		try
		{
			mConfig.SetInt64(serverTalkerPath, "delay_timestamp", val);
		} // try
		catch (WfException e)
		{
			if (WfLog.mLevel >= WfLog.TRC_ERROR)
				WfLog.Err(mModule, "Failed to set server talker delay timestamp to conf file: " + e.getMessage());
		} // catch
	} // SetDelayTimestampConf()

	// Server communication states.
	enum TServerTalkerState
	{
		STS_IDLE,
		STS_SENDING,
		STS_RETRANSMIT;
	};
}
