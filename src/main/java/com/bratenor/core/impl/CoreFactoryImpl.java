package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorMgrInternalItf;
import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.BehaviorMgrObserverItf;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigInitItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.conf.WfConfigObserverItf;
import com.bratenor.conf.WfConfigValueItf;
import com.bratenor.conf.wrap.WfConfigWrapper;
import com.bratenor.conf.wrap.WfPreferencesItf;
import com.bratenor.conf.wrap.WfRuntimeConfigItf;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.WfProfileMgrItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.core.loc.WfLocationMgr;
import com.bratenor.core.loc.WfWiFiTileLocalCache;
import com.bratenor.core.net.WfFileUpload;
import com.bratenor.core.net.WfFloodgate;
import com.bratenor.core.net.tests.WfNetworkTestMgr;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.net.trfc.WfTrafficReduction;
import com.bratenor.core.opa.WfOpaMgr;
import com.bratenor.core.opa.WfOpaMgrItf;
import com.bratenor.core.opn.WfOpnRealmLoginObserverItf;
import com.bratenor.core.opn.WfOpnRealmMgr;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.opn.WfOpnRealmMgrObserverItf;
import com.bratenor.core.qual.WfApQuality;
import com.bratenor.core.sys.WfDeviceAndOs;
import com.bratenor.core.sys.WfSystemStateMgr;
import com.bratenor.core.sys.WfWiFiController;
import com.bratenor.core.sys.WfWiFiControllerApObserverItf;
import com.bratenor.core.sys.WfWiFiControllerApSupplierItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.dtct.ServiceDetector;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.dtct.ServiceDetectorObserverItf;
import com.bratenor.dtct.WfCaptiveConnectDataSupplierItf;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.enc.WfEncGlobals;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.notif.WfNotifMgr;
import com.bratenor.notif.WfNotifMgrItf;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.ServerTalker;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.hand.ConnectData;
import com.bratenor.thrd.CriticalLocker;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfVersion;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.OsInfoV10;

// *
// * Class Declarations
// *

public class CoreFactoryImpl implements WfConfigObserverItf
{
	/**
	 * Internal data members
	 */
	private static final String module = "CoreFactory";
	/**
	 * The static getters below dereference this without a null check. Calling them before Create,
	 * or after Destroy, throws NullPointerException.
	 */
	protected static CoreFactoryImpl mTheFactory = null;
	private String mWeFiRootDir;
	private WfCellMgr mCellMgr;
	private WfWimaxMgr mWimaxMgr;
	private ApMgr mApMgr;
	private ServerTalker mServerTalker;
	private ServiceDetectorItf mServiceDetector;
	private ConnPickerItf mConnectionPicker;
	private WfSystemStateMgr mSystemStateMgr;
	private WfLocationMgr mLocationMgr;
	private BehaviorMgrInternalItf mBehaviorMgr;
	private WfOpaMgr mOpaMgr;
	private WfNotifMgrItf mNotifMgr;
	private WfOpnRealmMgr mOpnRealmMgr;
	private long mWeFiVer;
	private WfNetworkTestMgr mNetworkTestMgr;
	private WfWiFiTileLocalCache mWiFiTileLocalCache;
	private WfVolatileParamsItf mVolatileParams;
	private WfConnectionChangeBroadcaster mConnectionChangeBroadcaster; 
	
	private WfWiFiController mWiFiController;

	/**
	 * Local methods
	 */

	/**
	 * Create WfConfig instance
	 */
	public static void CreateWfConfig(String rootDir, 
			  						  WfConfigInitItf configInitializer) throws WfException
	{
		// This must run before Create, which fetches the WfConfig instance.
		WfConfig.Create(configInitializer, rootDir);
	}
	
	/**
	 * Upgrade TWC file for next run
	 */
	public static void UpgradeTwcFile(String wefiRootDir, String newFilePath)
	{
		// Any failure, Errors included, is logged at warning level only. No factory is needed.
		try
		{
			CommunityCacheMgr.UpgradeTwcFile(wefiRootDir, newFilePath);
		}
		catch (Throwable e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to upgrade TWC file: " + e.toString());
			}
		}
	}
	
	/**
	 * Upgrade Opn community Json file for next run
	 */
	
	public static void UpgradeOpnFile(String wefiRootDir, String newFilePath)
	{
		try
		{
			CommunityCacheMgr.UpgradeOpnFile(wefiRootDir, newFilePath);
		}
		catch (Throwable e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to upgrade OPN file: " + e.toString());
			}
		}
		
	}
		

	/** 
	 * Create factory. Must be called once.
	 * @param wefiRootDir full path of the folder in which the in-use
	 * 					  config and cache files reside 
	 * @param version Core library version
	 * @param deviceAndOsData Device and OS data
	 * @param packageSupplier Package name data
	 * @param apMgrObserver Observer of ApMgr events 
	 * @param serverTalkerObserver Observer of ServerTalker events
	 * @param serverTalkerDataSupplier ServerTalker data supplier
	 * @param locationUpdater Location poll callback
	 * @param scanner Scanner callback
	 * @param serviceDetectionNotifier ApMgr callback for Wi-Fi services detection
	 * @param cacheConfig Cache configuration parameters
	 * @throws WfException 
	 * 
	 */ 
	public static void Create(  String wefiRootDir,
									WfVersion version,
									WfDeviceAndOsItf deviceAndOsData,
									WfPackageSupplierItf packageSupplier,
									ApMgrObserverItf apMgrObserver,
									ServerTalkerObserverItf serverTalkerObserver,
									ServerTalkerDataSupplierItf serverTalkerDataSupplier,
									WfLocationPollItf locationUpdater,
									ScannerItf scanner,
									WfServiceDetectionNotifierItf serviceDetectionNotifier,
									String serviceDetectionLogsDir,
									BehaviorMgrItf behaviorMgr,
									WfCacheConfigItf cacheConfig,
									WfSystemRequestProviderItf systemRequestProvider,
									TInitMode initMode,
									TDeviceOperationMode deviceOperationMode,
									TPowerSupply powerSupply,
									TScreenState screenState,
									TScreenLock screenLock,
									TWiFiCardState wifiCardState,
									TCellCardState cellCardState,
									TConnMode connMode,
									TConnModeReason connModeReason,
									TBatteryChargingState batteryChargingState,
									int batteryChargingPercent,
									WfNetworkTestObserverItf networkTestObserver,
									WfNotifDisplayerItf notifDisplayer) throws WfException
	{
		// Create runs only once. A second call while a factory exists returns silently and ignores
		// all of its arguments.
		if (mTheFactory == null)
		{
			// Initialize all static modules
			WfApQuality.InitStatic();

			// Verify Config already exists
			WfConfig.GetInstance();
			
			// A null version throws here, before any factory is published.
			long ver = version.GetVersion();

			CoreFactoryImpl coreFactory = new CoreFactoryImpl(ver);

			// The singleton is published before Init runs because several Init steps read back
			// through the static getters: SetFloodgate calls GetWeFiRootDir() and
			// InitServiceDetector calls GetSystemStateMgr(). Moving this assignment after Init
			// would make those steps throw NullPointerException.
			mTheFactory = coreFactory;

			// Output init parameter data
			if (WfLog.mLevel >= 4)
			{
				LogActivation(
						   wefiRootDir,
						   version,
						   initMode,
						   deviceOperationMode,
						   powerSupply,
						   screenState,
						   screenLock,
						   wifiCardState,
						   cellCardState,
						   connMode,
						   connModeReason,
						   batteryChargingState,
						   batteryChargingPercent);
			}

			try
			{
				coreFactory.Init(
						   wefiRootDir,
						   deviceAndOsData,
						   packageSupplier,
						   apMgrObserver, 
						   serverTalkerObserver, 
						   serverTalkerDataSupplier, 
						   locationUpdater, 
						   scanner, 
						   serviceDetectionNotifier,
						   serviceDetectionLogsDir,
						   behaviorMgr,
						   cacheConfig,
							systemRequestProvider,
							initMode,
							deviceOperationMode,
							powerSupply,
							screenState,
							screenLock,
							wifiCardState,
							cellCardState,
							connMode,
							connModeReason,
							batteryChargingState,
							batteryChargingPercent,
							networkTestObserver,notifDisplayer);
			}
			catch(Throwable e)
			{
				// Any failure, including a RuntimeException or Error from a half-built step, tears
				// the instance down and resets mTheFactory to null, so a later Create call can
				// retry. DoDestroy null-checks each member because the failure may come before
				// those members are assigned.
				Destroy();
				
				// The cause is not chained. Its text and full stack trace are copied into the
				// message instead.
				throw new WfException("Failed to initialize CoreFactory:\n" + e.toString() + "\nFull trace:\n" + WfLog.GetStackTraceString(e));
			}
		}
	}

	/**
	 * Get Cell Mgr
	 * @return the interface
	 */
	public static WfCellMgrItf GetCellMgr()
	{
		return mTheFactory.mCellMgr;
	}
	/**
	 * Get Wimax Mgr
	 * @return the interface
	 */
	public static WfWimaxMgrItf GetWimaxMgr()
	{
		return mTheFactory.mWimaxMgr;
	}

	/**
	 * Get AP Mgr
	 * @return the interface
	 */
	public static ApMgrItf GetApMgr()
	{
		return mTheFactory.mApMgr;
	}

	/**
	 * Get Profile mgr
	 * @return the interface
	 */
	public static WfProfileMgrItf GetProfileMgr()
	{
		// The profile manager is the same ApMgr object as GetApMgr.
		return mTheFactory.mApMgr;
	}

	/**
	 * Get Connection Picker
	 * @return the interface
	 */
	public static ConnPickerItf GetConnPicker()
	{
		return mTheFactory.mConnectionPicker;
	}

	/**
	 * Get Configuration
	 * @return the interface
	 */
	public static WfConfigItf GetConfig()
	{
		// This does not touch mTheFactory, so it works before Create and after Destroy.
		return WfConfig.GetInstance();
	}

	/**
	 * Get Location Mgr
	 * @return the interface
	 */
	public static WfLocationMgrItf GetLocationMgr()
	{
		return mTheFactory.mLocationMgr;
	}

	/**
	 * Get Notification Mgr
	 * @return the interface
	 */
	public static WfNotifMgrItf GetNotifMgr()
	{
		return mTheFactory.mNotifMgr;
	}

	/**
	 * Get Root dir
	 * @return the root dir
	 */
	public static String GetWeFiRootDir()
	{
		return mTheFactory.mWeFiRootDir;
	}
	
	/**
	 * Get core library version
	 * @return the version
	 */
	public static long GetWeFiVer()
	{
		return mTheFactory.mWeFiVer;
	}

	/**
	 * Get System State  Mgr
	 * @return the interface
	 */
	public static WfSystemStateMgrItf GetSystemStateMgr()
	{
		return mTheFactory.mSystemStateMgr;
	}

	/**
	 * Get OPN Realm Mgr
	 * @return the interface
	 */
	public static WfOpnRealmMgrItf GetOpnRealmMgr()
	{
		return mTheFactory.mOpnRealmMgr;
	}
	
	/**
	 * Get Version
	 * @return the version
	 */
	public static String GetVersion()
	{
		return WfCoreMetaData.GetVersion();
	}
	
	/**
	 * Get Version Object
	 * @return The version
	 */
	public static WfVersion GetVersionObject()
	{
		// A new WfVersion is parsed from the metadata string on each call. This is separate from
		// the numeric mWeFiVer passed to Create.
		String s = GetVersion();
		
		WfVersion ver = WfVersion.Create(s);
		
		return ver;
	}
	
	/**
	 * Get Volatile Parameters
	 * @return the volatile parameters
	 */
	public static WfVolatileParamsItf GetVolatileParams()
	{
		return mTheFactory.mVolatileParams;
	}

	/**
	 * Get Server Talker
	 * @return the Server Talker
	 */
	public static ServerTalkerItf GetServerTalker()
	{
		ServerTalkerItf st = mTheFactory.mServerTalker;
		
		return st;
	}
	
	public static WfWiFiControllerDataItf GetWiFiControllerData()
	{
		return mTheFactory.mWiFiController;
	}

	/**
	 * Destroy all, free resources
	 */
	public static void Destroy()
	{
		if (mTheFactory != null)
		{
			mTheFactory.DoDestroy();
			mTheFactory = null;
		}
	}

	/**
	 * Request an external service detection
	 */
	public static void StartServiceDetection()
	{
		// This throws NullPointerException when no factory exists. It does nothing after
		// DoDestroy, which clears the detector.
		if (mTheFactory.mServiceDetector != null)
		{
			mTheFactory.mServiceDetector.OnExternalDetectionRequest();
		}
	}

	/**
	 * Ask the service detector to log in again, unless a detection is running
	 */
	public static void ForceLogin()
	{
		if (mTheFactory.mServiceDetector != null)
		{
			mTheFactory.mServiceDetector.OnForceLogin();
		}
	}
	
	// Traffic reporting
	public static void OnWefiCoreTraffic(
			TConnType connType, 
			long rxBytes,
			long txBytes)
	{
		// With no floodgate installed, traffic is not counted.
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate != null)
		{
			floodgate.OnDownloadedBytes(connType, rxBytes);
			floodgate.OnUploadedBytes(connType, txBytes);
		}
	}
	
	public static boolean IsFloodgateClosed(TConnType connType)
	{
		boolean closed = false;
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate != null)
		{
			// The floodgate counts as closed if either direction is closed for this connection
			// type. With no floodgate it is open.
			closed = floodgate.IsDownloadClosed(connType) || floodgate.IsUploadClosed(connType);
		}
		
		return closed;
	}
	
	public static String FloodgateDebugString()
	{
		String dstr = "No floodgate";
		WfFloodgateItf floodgate = WfNetGlobals.GetFloodgate();
		if (floodgate != null)
		{
			dstr =  floodgate.GetDebugString();
		}
		
		return dstr;
	}

	
	/**
	 * Privates
	 */

	/**
	 * Constructor, initialize data members
	 * @param wefiVer
	 */
	protected CoreFactoryImpl(long wefiVer)
	{
		// Internal members
		mWeFiVer = wefiVer;
	}

	/**
	 * Init
	 * @param wefiRootDir
	 * @param packageSupplier 
	 * @param apMgrObserver
	 * @param serverTalkerObserver
	 * @param serverTalkerDataSupplier
	 * @param locationUpdater
	 * @param scanner
	 * @param serviceDetectionNotifier
	 * @param cacheConfig
	 * @throws WfException 
	 */
	protected void Init(
						   String wefiRootDir,
						   WfDeviceAndOsItf deviceAndOsData,
						   WfPackageSupplierItf packageSupplier,
						   ApMgrObserverItf apMgrObserver, 
						   ServerTalkerObserverItf serverTalkerObserver, 
						   ServerTalkerDataSupplierItf serverTalkerDataSupplier, 
						   WfLocationPollItf locationUpdater, 
						   ScannerItf scanner, 
						   WfServiceDetectionNotifierItf serviceDetectionNotifier,
						   String serviceDetectionLogsDir,
						   BehaviorMgrItf behaviorMgrExternal, 
						   WfCacheConfigItf cacheConfig,
							WfSystemRequestProviderItf systemRequestProvider,
							final TInitMode initMode,
							TDeviceOperationMode deviceOperationMode,
							TPowerSupply powerSupply,
							TScreenState screenState,
							TScreenLock screenLock,
							TWiFiCardState wifiCardState,
							TCellCardState cellCardState,
							TConnMode connMode,
							TConnModeReason connModeReason,
							TBatteryChargingState batteryChargingState,
							int batteryChargingPercent,
							WfNetworkTestObserverItf networkTestObserver,
							WfNotifDisplayerItf notifDisplayer) throws WfException
	{
		// For fatal start-up error let the caller know.
		
		VerifyFactories();
		
		// The root dir must be set first. SetFloodgate, CreateWiFiTileLocalCache,
		// CreateOpnRealmMgr, CreateApMgr and CreateServiceDetector all read mWeFiRootDir.
		SetRootDir(wefiRootDir);
		
		// Internal initializations
		BehaviorMgrInternalItf behaviorMgr = InternalInterface(behaviorMgrExternal);
		if (behaviorMgr == null)
		{
			throw new WfException("Cannot initialize CoreFactory: Behavior Mgr is NULL");
		}
		
		// Floodgate creation cannot fail Init: any Throwable becomes a crash report. Without a
		// floodgate, OnWefiCoreTraffic does nothing and IsFloodgateClosed returns false.
		SetFloodgate(behaviorMgrExternal);

		if (deviceAndOsData == null)
		{
			throw new WfException("Cannot initialize CoreFactory: Device and OS data parameter is NULL");
		}
		
		// Create your own interface, don't hold on to data originated by users
		WfDeviceAndOsItf deviceAndOsClone = WfDeviceAndOs.CloneInterface(deviceAndOsData);
		
		WfPackageSupplierItf orderedPackageSupplier =
				OrderingPackageSupplier(packageSupplier);
		
		InitBehaviorMgr(behaviorMgr, deviceAndOsClone, orderedPackageSupplier);

		// A single locker is shared by ApMgr, ServerTalker and traffic reduction.
		CriticalLocker globalLocker = CriticalLocker.Create();

		// Create objects that do not depend on initialization

		cacheConfig = CreateCacheConfig(cacheConfig);
		CreateVolatileParams();
		CreateLocationMgr(locationUpdater);
		// The tile cache and the cell and OPN realm managers must exist before CreateApMgr. It
		// passes mWiFiTileLocalCache in and registers ApMgr with mCellMgr and mOpnRealmMgr.
		CreateWiFiTileLocalCache();
			
		CreateCellMgr(behaviorMgr);
		
		CreateWimaxMgr(behaviorMgr, systemRequestProvider);
		
		CreateOpnRealmMgr();
		
		CreateApMgr(
				apMgrObserver,
				cacheConfig,
				scanner,
				behaviorMgr,
				connMode,
				connModeReason,
				globalLocker,
				initMode);
		
		// The connection picker is the ApMgr object itself, so this must follow CreateApMgr.
		CreateConnectionPicker();
		
		// This reads mApMgr, mCellMgr, mWimaxMgr and mLocationMgr, so all of them must be created
		// before it.
		SetBehaviorMgr(behaviorMgr, serverTalkerDataSupplier, wifiCardState);
		
		// The service detector must exist before the server talker, which receives
		// mServiceDetector, and before the broadcaster, which registers it.
		CreateServiceDetector(serviceDetectionNotifier,
							   serviceDetectionLogsDir);
		
		CreateServerTalker(
								behaviorMgr,
								serverTalkerObserver,
								serverTalkerDataSupplier,
								orderedPackageSupplier,
								scanner,
								globalLocker);
		
		// The broadcaster registers both the service detector and the server talker, and is handed
		// to ApMgr and CellMgr. It must also precede the OPA manager, traffic reduction, the Wi-Fi
		// controller and the network test manager, which register on it or receive it.
		CreateConnectionChangeBroadcaster();
		
		// CreateOpaMgr passes mNotifMgr to WfOpaMgr.Create, so the notification manager comes
		// first.
		CreateNotifMgr(notifDisplayer);
		
		CreateOpaMgr(behaviorMgr);
		
		// Created after the server talker so the server talker can be added as a system-state
		// observer.
		CreateSystemStateMgr(
								behaviorMgr,
								systemRequestProvider,
								deviceOperationMode,
								powerSupply,
								screenState,
								screenLock,
								wifiCardState,
								cellCardState,
								batteryChargingState,
								batteryChargingPercent);

		// This needs both mServiceDetector and the system state manager. It throws if either is
		// null.
		InitServiceDetector();

		CreateTrafficReduction(behaviorMgr, globalLocker);
		
		// This is skipped when systemRequestProvider is null, in which case GetWiFiControllerData
		// returns null.
		CreateWiFiController(behaviorMgr, systemRequestProvider, initMode);
		
		CheckVersionAvailablity(serverTalkerObserver, serverTalkerDataSupplier);	
		
		// Upgrade handling calls mServerTalker, so it must follow CreateServerTalker.
		HandleUpgrade(initMode, behaviorMgr, serverTalkerDataSupplier);
		
		// Activation comes only after every provider, supplier and observer has been handed to the
		// behavior manager.
		behaviorMgr.Activate();

		// At this point we must provide service detector with some connection events.
		// The following code simulates a connected-disconnected event, as if the device
		// just started up.

		mServiceDetector.OnConnectionMode(true, false);
		
		CreateNetworkTestMgr(scanner, behaviorMgr, networkTestObserver);
		
		// NOTE: Create must be the last init step
	}

	/**
	 * @param notifDisplayer
	 */
	private void CreateNotifMgr(WfNotifDisplayerItf notifDisplayer)
	{
		WfNotifMgr notifMgr = WfNotifMgr.Create(notifDisplayer);
		mNotifMgr = notifMgr;
	}

	/**
	 * @param behaviorMgrInternal
	 */
	private void CreateOpaMgr(BehaviorMgrInternalItf behaviorMgrInternal)
	{
		// ApMgr has the complete support of OPA decisions
		WfOpaDataSupplierItf opaDataSupplier = mApMgr;
		
		// Register on notification manager
		WfOpaMgr opaMgr = WfOpaMgr.Create(mBehaviorMgr, opaDataSupplier, mNotifMgr);
		
		// register to Community Cache
		CommunityCacheMgr commCache = mApMgr.GetCommunityCacheImpl();
		opaMgr.RegisterToCommCache(commCache);
		
		// register on connection change broadcaster
		mConnectionChangeBroadcaster.Register(opaMgr);
				
		// create ApMgr reference
		mOpaMgr = opaMgr;
		WfOpaMgrItf opaMgrItf = mOpaMgr;
		mApMgr.SetOpaMgr(opaMgrItf);
		
		// register on behavior mgr
		BehaviorMgrObserverItf opaMgrAsBehaviorObserver = mOpaMgr;
		behaviorMgrInternal.SetObserver(opaMgrAsBehaviorObserver);
	}

	
	/**
	 * @param realSupplier
	 * @return
	 * @throws WfException 
	 */
	private static WfPackageSupplierItf OrderingPackageSupplier(WfPackageSupplierItf realSupplier) throws WfException
	{
		if (realSupplier == null)
		{
			throw new WfException("Cannot initialize CoreFactory: Package supplier parameter is NULL");
		}
		else
		{
			WfOrderPackageSupplier orderSupplier = WfOrderPackageSupplier.Create(realSupplier);
			WfPackageSupplierItf packageSupplier = orderSupplier;
			
			return packageSupplier;
		}
	}
	
	
	/**
	 * @param behaviorMgrExternal
	 * @return
	 * 
	 * <p>
	 * Design pattern to overcome the limitation that functions in an
	 * interface cannot be neither package-level nor protected.
	 * Here we define a package-level interface that inherits the externally
	 * provided BehaviorMgrItf interface. We simply cast to this interface to
	 * get the internal functions in this interface.
	 */
	private static BehaviorMgrInternalItf InternalInterface(BehaviorMgrItf behaviorMgrExternal)
	{
		// The cast throws ClassCastException when the supplied behavior manager does not implement
		// BehaviorMgrInternalItf. Only null maps to null.
		return (behaviorMgrExternal == null) ? null : (BehaviorMgrInternalItf)behaviorMgrExternal;
	}

	/**
	 * @param behaviorMgrInternal
	 * @return
	 */
	private static BehaviorMgrItf ExternalInterface(BehaviorMgrInternalItf behaviorMgrInternal)
	{
		return (behaviorMgrInternal == null) ? null : (BehaviorMgrItf)behaviorMgrInternal;
	}

	/**
	 * @param scanner
	 * @param behaviorMgr
	 * @param networkTestObserver
	 * @throws WfException
	 */
	private void CreateNetworkTestMgr(
									  ScannerItf scanner, 
									  BehaviorMgrInternalItf behaviorMgr, 
									  WfNetworkTestObserverItf networkTestObserver) throws WfException
	{
		// Network tests manager
		ServerTalkerItf serverTalker = mServerTalker;
		// ApMgr fills several roles for the test manager: AP manager, current connections status
		// and community cache source.
		ApMgrInternalItf apMgr = mApMgr;
		CommunityCacheItf communityCache = mApMgr.GetCommunityCache();
		
		ConnPickerItf connPicker = mConnectionPicker;
		
		WfCellMgrItf cellMgr = mCellMgr;
		WfCurrentConnectionsStatusItf currentConnectionsStatus = mApMgr;

		mNetworkTestMgr = WfNetworkTestMgr.Create(
				scanner, 
				serverTalker, 
				apMgr, 
				communityCache, 
				connPicker, 
				cellMgr, 
				behaviorMgr, 
				currentConnectionsStatus, 
				networkTestObserver);
		
		mConnectionChangeBroadcaster.Register(mNetworkTestMgr);
	}

	/**
	 * Set internals root dir, append slash when necessary
	 * @param wefiRootDir
	 * @throws WfException 
	 */
	private void SetRootDir(String wefiRootDir) throws WfException
	{
		// This throws a NullPointerException rather than a WfException. Create wraps it.
		if ( wefiRootDir == null)
		{
			throw new NullPointerException("CoreFactory: wefiRootDir is null");
		}
		
		mWeFiRootDir = NormalizeRootDir(wefiRootDir);
	}

	/** 
	 * Implement config callback
	 * @see com.bratenor.conf.WfConfigObserverItf#WfConfig_OnValueCreated(java.lang.String, com.bratenor.conf.WfConfigValueItf)
	 */
	@Override
	public void WfConfig_OnValueCreated(String fullPath, WfConfigValueItf value)
	{
		OnNewValue(fullPath, value);
	}

	/**
	 * {@inheritDoc}
	 * WfConfig observer methods
	 * Ignore remove
	 */
	@Override
	public void WfConfig_OnValueRemoved(String fullPath, WfConfigValueItf oldValue)
	{
		// On removal the behavior manager keeps the last value it was given.
		;
	}

	/** 
	 * Config update
	 * @see com.bratenor.conf.WfConfigObserverItf#WfConfig_OnValueChanged(java.lang.String, com.bratenor.conf.WfConfigValueItf, com.bratenor.conf.WfConfigValueItf)
	 */
	@Override
	public void WfConfig_OnValueChanged(String fullPath, WfConfigValueItf oldValue,
										WfConfigValueItf newValue)
	{
		OnNewValue(fullPath, newValue);
	}

	/**
	 * New value set in WfConfig
	 * @param fullPath value path
	 * @param newValue the new value
	 */
	private void OnNewValue(String fullPath, WfConfigValueItf newValue)
	{
		// Only the last path segment is matched. For example,
		// "/wefi/preferences/behavior/max_items" gives "max_items". With no '/', lastIndexOf
		// returns -1 and the whole path is used.
		int lastSlash = fullPath.lastIndexOf('/');
		String relative = fullPath.substring(lastSlash + 1);
		
		try
		{
			// Values that are not 32-bit integers come back as null and are ignored, as are names
			// other than the four below.
			Integer integerValue = newValue.GetInt32();
			
			if (integerValue != null)
			{
				int intValue = integerValue;

				if (relative.equals("enabled_locally"))
				{
					SetBehaviorEnabledLocally(intValue != 0);
				}
				else if (relative.equals("max_items"))
				{
					SetBehaviorMaxItems(intValue);
				}
				else if (relative.equals("almost_full_percent"))
				{
					SetBehaviorAlmostFullPercent(intValue);
				}
				else if (relative.equals("max_sess_minutes"))
				{
					SetBehaviorMaxSessionDurationMinutes(intValue);
				}
			}
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Error getting config value " + fullPath
						+ ": " + e.toString());
			}
		}
	}

	/**
	 * Init Behavior Manager
	 * @param behaviorMgr
	 * @param deviceAndOsData
	 * @param packageSupplier
	 * @throws WfException 
	 */
	private void InitBehaviorMgr(BehaviorMgrInternalItf behaviorMgr, 
								 WfDeviceAndOsItf deviceAndOsData,
								 WfPackageSupplierItf packageSupplier) throws WfException
	{
		// mBehaviorMgr is assigned before the config observer is registered. A value callback
		// arriving during or after registration goes through the SetBehavior* helpers, which use
		// this field.
		mBehaviorMgr = behaviorMgr;
		WfConfigItf conf = CoreFactory.GetConfig();
		
		// Register for Behavior Mgr configuration changes
		String keyPath = BehaviorConfigPath();
		
		try
		{
			// A failed registration is only logged. Init continues, but later edits under the
			// behavior key will not reach the behavior manager.
			conf.AddObserver(keyPath, this);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to register a WfConfig observer for Behavior Manager: "
							+ e.toString());
			}
		}
		

		// Get and verify config items from WfConfig

		boolean prevEnabledLocally =
				behaviorMgr.IsEnabledLocally();
		// The behavior manager's current values act as defaults for any item missing from config.
		// VerifyInt32Item then writes those defaults back into config.
		int prevMaxItems = behaviorMgr.GetMaxItems();
		int prevPercent = behaviorMgr.GetAlmostFullPercent();
		int prevMaxSessionDuration = behaviorMgr.GetMaxSessionDurationMinutes();
		
		WfConfigKeyItf key = null;
		
		boolean enabledLocally;
		int maxItems;
		int maxSessionDuration;
		int almostFullPercent;
		
		try
		{
			// Close runs in finally, even when CreateByAbsolutePath throws and key is still null.
			// Exceptions from the Verify calls are not caught here and abort Init.
			key = conf.CreateByAbsolutePath(keyPath);
			key.Open();
			enabledLocally = VerifyBooleanItem(key, "enabled_locally", prevEnabledLocally);
			maxItems = VerifyInt32Item(key, "max_items", prevMaxItems);
			maxSessionDuration = VerifyInt32Item(key, "max_sess_minutes", prevMaxSessionDuration);
			almostFullPercent = VerifyInt32Item(key, "almost_full_percent", prevPercent);
		}
		finally
		{
			Close(key);
		}

		// Set the config values in behavior mgr
		
		SetBehaviorEnabledLocally(enabledLocally);
		SetBehaviorMaxItems(maxItems);
		SetBehaviorAlmostFullPercent(almostFullPercent);
		SetBehaviorMaxSessionDurationMinutes(maxSessionDuration);
		
		// Provide meta data suppliers
		behaviorMgr.SetMetaDataSuppliers(deviceAndOsData, packageSupplier);
		
		// Create File Upload
		WfFileUpload fileUpload = WfFileUpload.Create();
		BehaviorFileUploadProviderItf fileUploadProvider = fileUpload;
		behaviorMgr.SetFileUploadProvider(fileUploadProvider);

		// Create the parameters that are to be dynamically updated as 
		// provided by the UXT centralized log-level configuration.
		WfUxtConfigParams.Create(behaviorMgr);
	}

	/**
	 * @param key
	 * @param itemName
	 * @param defaultValue
	 * @throws WfException
	 */
	private static int VerifyInt32Item(WfConfigKeyItf key,
											   String itemName, 
											   int defaultValue) throws WfException
	{
		Integer intObj = key.GetInt32(itemName);
		int value;
		if (intObj == null)
		{
			// Set to its default value
			value = defaultValue;
			// A missing item is persisted with its default, so the next read finds it in config.
			key.SetInt32(itemName, defaultValue);
		}
		else
		{
			value = intObj;
		}
		
		return value;
	}

	/**
	 * Verify some boolean config value
	 * @param key
	 * @param itemName
	 * @param defaultValue
	 * @throws WfException
	 */
	private static boolean VerifyBooleanItem(WfConfigKeyItf key,
											 String itemName, 
											 boolean defaultValue) throws WfException
	{
		// Booleans are stored as int 0 or 1. On read, any nonzero value counts as true.
		int intValue = VerifyInt32Item(key, itemName, defaultValue ? 1: 0);
		
		return intValue != 0;
	}

	
	/**
	 * Close config key
	 * @param key
	 */
	private static void Close(WfConfigKeyItf key)
	{
		if (key != null)
		{
			key.Close();
		}
	}

	/**
	 * Set Behavior Mgr local enable
	 * @param enabledLocally
	 */
	private void SetBehaviorEnabledLocally(boolean enabledLocally)
	{
		mBehaviorMgr.SetEnabledLocally(enabledLocally);
	}

	/**
	 * Set Behavior Mgr max items
	 * @param maxItems
	 */
	private void SetBehaviorMaxItems(int maxItems)
	{
		try
		{
			mBehaviorMgr.SetMaxItems(maxItems);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to set behavior mgr max items to "
									   + maxItems + ": " + e.toString());
			}
		}
	}

	/**
	 * Set Behavior Mgr almost-full percent
	 * @param almostFullPercent
	 */
	private void SetBehaviorAlmostFullPercent(int almostFullPercent)
	{
		try
		{
			mBehaviorMgr.SetAlmostFullPercent(almostFullPercent);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to set behavior mgr almost-full percent to "
									   + almostFullPercent + ": " + e.toString());
			}
		}
	}

	/**
	 * Set Behavior Mgr max session duration (minutes)
	 * @param maxDuration
	 */
	private void SetBehaviorMaxSessionDurationMinutes(int maxDuration)
	{
		try
		{
			mBehaviorMgr.SetMaxSessionDurationMinutes(maxDuration);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to set behavior mgr max session duration to "
									   + maxDuration + ": " + e.toString());
			}
		}
	}

	/**
	 * Get Behavior conf path
	 */
	private static String BehaviorConfigPath()
	{
		// The result is "/wefi/preferences/behavior". The item names matched in OnNewValue and
		// InitBehaviorMgr live under this key.
		StringBuilder sb = new StringBuilder("/wefi/preferences");
		sb.append('/').append("behavior");
		
		return sb.toString();
	}

	/**Create Wi-Fi Controller
	 * @param behaviorMgrInternal
	 * @param systemRequestProvider
	 * @param initMode 
	 * @throws WfException 
	 */
	private void CreateWiFiController(BehaviorMgrInternalItf behaviorMgrInternal,
									  WfSystemRequestProviderItf systemRequestProvider,
									  TInitMode initMode) throws WfException
	{
		if (systemRequestProvider != null)
		{
			// create wi-fi controller
			WfWiFiControllerApSupplierItf wifiControllerApSupplier = mApMgr;
			BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
			mWiFiController = WfWiFiController.Create(
					systemRequestProvider, 
					mConnectionChangeBroadcaster, 
					mWiFiTileLocalCache, 
					behaviorMgr, 
					mConnectionPicker, 
					wifiControllerApSupplier,
					initMode);
	
			// give Ap Manager a handle
			WfWiFiControllerApObserverItf apObserver = mWiFiController;
			mApMgr.SetWiFiController(apObserver);
		}
	}

	/**
	 * Create Wi-Fi Local Cache
	 * @throws WfException 
	 */
	private void CreateWiFiTileLocalCache() throws WfException
	{
		// This is the proximity radius, in meters, passed to the tile cache.
		final int proximityRadiusMeters = 500;
		
		// The name is hard coded
		StringBuilder sb = new StringBuilder(mWeFiRootDir);
		// No separator is added here, so the path depends on SetRootDir producing a root dir that
		// ends with one.
		sb.append("wifi_tile_cache.bin");
		
		String path = sb.toString();
		
		mWiFiTileLocalCache = WfWiFiTileLocalCache.Create(path, proximityRadiusMeters);
	}

	/**
	 * Create Cell Mgr
	 * @param behaviorMgrInternal
	 * @throws WfException 
	 */
	private void CreateCellMgr(BehaviorMgrInternalItf behaviorMgrInternal) throws WfException
	{
		BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
		mCellMgr = WfCellMgr.Create(behaviorMgr);
	}
	
	/**
	 * Create Wimax Mgr
	 * @param behaviorMgrInternal
	 * @param systemRequestProvider
	 * @throws WfException
	 */
	private void CreateWimaxMgr(final BehaviorMgrInternalItf behaviorMgrInternal, WfSystemRequestProviderItf systemRequestProvider) throws WfException
	{
		BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
		
		mWimaxMgr = WfWimaxMgr.Create(behaviorMgr, systemRequestProvider);
		
	}

	/**
	 * Create OPN Realm Mgr
	 */
	private void CreateOpnRealmMgr()
	{
		WfConfigItf conf = GetConfig();
		WfConfigWrapper wrap = WfConfigWrapper.Create(conf);
		WfPreferencesItf prefs = null;
		
		// If the preferences cannot be read, the WfException is swallowed and terms approval
		// defaults to true. prefs is still closed when it was obtained.
		boolean userApprovalForAcceptTerms = true;
		
		try
		{
			prefs = wrap.GetPreferencesConfig();
			prefs.Open();
			userApprovalForAcceptTerms = prefs.GetUserApprovalForAcceptTerms();
		}
		catch (WfException e)
		{
			
		}
		finally
		{
			if (prefs != null)
			{
				prefs.Close();
			}
		}
		
		
		mOpnRealmMgr = WfOpnRealmMgr.Create(
				mWeFiRootDir, userApprovalForAcceptTerms);
	}
	
	/**
	 * Create AP Mgr
	 * @param apMgrObserver
	 * @param cacheConfig
	 * @param scanner
	 * @param behaviorMgr
	 * @param connMode
	 * @param connModeReason
	 * @param criticalLocker
	 * @param initMode 
	 * @throws WfException 
	 */
	private void CreateApMgr(	
			ApMgrObserverItf apMgrObserver, 
			WfCacheConfigItf cacheConfig,
			ScannerItf scanner,
			BehaviorMgrInternalItf behaviorMgr, 
			TConnMode connMode,
			TConnModeReason connModeReason,
			CriticalLocker criticalLocker,
			TInitMode initMode) throws WfException
	{
		// Checked before ApMgr is created. The NullPointerException is wrapped into a WfException
		// by Create.
		if (scanner == null)
		{
			throw new NullPointerException("Scanner interface is null");
		}
		
		WfConfigItf conf = GetConfig();
		
		mApMgr = ApMgr.Create(apMgrObserver, conf, 
				mWeFiRootDir, cacheConfig, scanner,
				mWiFiTileLocalCache,
				behaviorMgr, 
				connMode, 
				connModeReason, criticalLocker, initMode);
		
		// Register ApMgr with some notifier interfaces

		WfCellMgrObserverItf cellMgrObserver = mApMgr;
		// ApMgr is wired to the cell manager and OPN realm manager in both directions. Both must
		// already exist.
		mCellMgr.AddObserver(cellMgrObserver);
		
		WfOpnRealmMgrObserverItf opnRealmMgrObserver = mApMgr;
		mOpnRealmMgr.SetObserver(opnRealmMgrObserver);
		
		// Register Opn Realm Master on external calls to login
		CommunityCacheMgr commCache = mApMgr.GetCommunityCacheImpl();
		mOpnRealmMgr.SetCommCache(commCache);
		
		WfOpnRealmLoginObserverItf opnRealmLoginObserver = mOpnRealmMgr;
		mApMgr.SetOpnRealmLoginObserver(opnRealmLoginObserver);
		
		WfCurrentConnectionsStatusItf apMgrAsCurrentConnectionsStatus = mApMgr;
		behaviorMgr.SetCurrentConnectionsStatus(apMgrAsCurrentConnectionsStatus);
	}

	/**
	 * Create Connection Picker
	 */
	private void CreateConnectionPicker()
	{
		mConnectionPicker = mApMgr;
	}

	/**
	 * Set Behavior Mgr
	 * @param behaviorMgr
	 * @param serverTalkerDataSupplier 
	 * @param wifiCardState
	 */
	private void SetBehaviorMgr(BehaviorMgrInternalItf behaviorMgr,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier,
			TWiFiCardState wifiCardState)
	{
		// Set internal object to receive callbacks for the following supplies
		if (behaviorMgr != null)
		{
			BehaviorApProviderItf apProvider = mApMgr; 
			BehaviorEngineStateProviderItf engineStateProvider = mApMgr;
			WfCellDataSupplierItf cellDataSupplier = mCellMgr; 
			WfWimaxDataSupplierItf wimaxDataSupplier = mWimaxMgr; 
			BehaviorCacheDataProviderItf cacheProvider = mApMgr.GetBehaviorCacheDataProvider(); 
			WfLocationMgrItf locationMgr = mLocationMgr;
			behaviorMgr.SetApProvider(apProvider);

			behaviorMgr.SetEngineStateProvider(engineStateProvider);
			
			behaviorMgr.SetCellDataSupplier(cellDataSupplier);
			
			behaviorMgr.SetWimaxDataSupplier(wimaxDataSupplier);
			
			behaviorMgr.SetCacheDataProvider(cacheProvider);
			
			// provide wifi card state
			behaviorMgr.SetWiFiCardState(wifiCardState);
			
			behaviorMgr.SetLocationMgr(locationMgr);
			
			AssignWeFiVersionAnOsInfoToBehavior(behaviorMgr, serverTalkerDataSupplier);
		}
	}
	
	/**
	 * Create Service Detector
	 * @param serviceDetectorNotifier
	 * @param serviceDetectionLogsDir
	 * @throws WfException 
	 */
	private void CreateServiceDetector(WfServiceDetectionNotifierItf serviceDetectorNotifier,
									   String serviceDetectionLogsDir) throws WfException
	{
		if (serviceDetectorNotifier == null)
		{
			throw new NullPointerException("serviceDetectorNotifier interface is null");
		}

		{
			ServiceDetectorObserverItf observerItf = mApMgr;

			// get WfCurrentConnectionStatusItf object from ApMgr
			WfCurrentConnectionsStatusItf currentConnectionsStatus = mApMgr;
			
			WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier = mApMgr;
			ServiceDetector serviceDetector = ServiceDetector.Create(
							observerItf, 
							serviceDetectorNotifier, 
							currentConnectionsStatus,
							captiveConnectDataSupplier,
							mWeFiRootDir,
							serviceDetectionLogsDir);
			mServiceDetector = serviceDetector;
			
			mApMgr.SetServiceDetector(serviceDetector);
		}
	}

	/**
	 * Create Server Talker
	 * @param behaviorMgrInternal
	 * @param serverTalkerObserver
	 * @param serverTalkerDataSupplier
	 * @param packageSupplier
	 * @param scanner
	 * @param criticalLocker
	 * @throws WfException 
	 */
	private void CreateServerTalker(BehaviorMgrInternalItf behaviorMgrInternal, ServerTalkerObserverItf serverTalkerObserver,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier, WfPackageSupplierItf packageSupplier, 
			ScannerItf scanner,
					CriticalLocker criticalLocker) throws WfException
	{
		CommunityCacheItf comCache = mApMgr.GetCommunityCache();
		WfConfigItf conf = GetConfig();
		WfLocationMgrItf locationMgr = mLocationMgr;
		BehaviorMgrItf behaviorMgr = ExternalInterface(behaviorMgrInternal);
		ApMgrInternalItf apMgr = mApMgr;
		ServerTalker st = ServerTalker.Create(serverTalkerObserver, 
				serverTalkerDataSupplier, 
				packageSupplier, 
				conf, 
				apMgr,
				behaviorMgr, 
				mServiceDetector,
				comCache,
				scanner,
				locationMgr,
				criticalLocker);
				
		mServerTalker = st;

		ServerTalkerItf serverTalkerItf = mServerTalker;
		// Provide the server talker as ApMgr's server talker
		mApMgr.SetServerTalker(serverTalkerItf);
		
		BehaviorMgrObserverItf serverTalkerAsBehaviorObserver = mServerTalker;
		// The server talker observes behavior events. CreateOpaMgr later passes the OPA manager to
		// the same SetObserver.
		behaviorMgrInternal.SetObserver(serverTalkerAsBehaviorObserver);
	}

	/**
	 * @throws WfException 
	 * 
	 */
	private void CreateConnectionChangeBroadcaster() throws WfException
	{
		mConnectionChangeBroadcaster = WfConnectionChangeBroadcaster.Create();

		// Register the different components
		// - Service detector
		// - Server Talker
		
		ServiceDetector serviceDetector = (ServiceDetector) mServiceDetector;
		// The cast relies on CreateServiceDetector having stored a ServiceDetector instance.
		WfConnectionChangeNotifierItf serviceDetectorNotifier = serviceDetector;
		WfConnectionChangeNotifierItf serverTalkerNotifier = mServerTalker;
		mConnectionChangeBroadcaster.Register(serviceDetectorNotifier);
		mConnectionChangeBroadcaster.Register(serverTalkerNotifier);

		// provide it to apMgr
		mApMgr.SetConnectionChangeBroadcaster(mConnectionChangeBroadcaster);
		
		mCellMgr.SetConnectionChangeBroadcaster(mConnectionChangeBroadcaster);
	}

	/**
	 * Create System State Mgr
	 * (and register to all interested receivers)
	 * @param behaviorMgrInternal
	 * @param systemRequestProvider
	 * @param deviceOperationMode
	 * @param powerSupply
	 * @param screenState
	 * @param screenLock
	 * @param wifiCardState
	 * @param cellCardState
	 * @param batteryChargingState
	 * @param batteryChargingPercent
	 */
	private void CreateSystemStateMgr(BehaviorMgrInternalItf behaviorMgrInternal,
									  WfSystemRequestProviderItf systemRequestProvider,
										TDeviceOperationMode deviceOperationMode,
										TPowerSupply powerSupply,
										TScreenState screenState,
										TScreenLock screenLock,
										TWiFiCardState wifiCardState,
										TCellCardState cellCardState,
										TBatteryChargingState batteryChargingState,
										int batteryChargingPercent)
	{
		mSystemStateMgr = WfSystemStateMgr.Create(systemRequestProvider,
				deviceOperationMode, 
				powerSupply, 
				screenState, 
				screenLock, 
				wifiCardState, 
				cellCardState,
				batteryChargingState,
				batteryChargingPercent);
		
		WfSystemStateMgrItf systemStateMgrItf = mSystemStateMgr;
		mApMgr.SetSystemStateMgr(systemStateMgrItf);
		
		if (behaviorMgrInternal != null)
		{
			behaviorMgrInternal.SetSystemStateMgr(systemStateMgrItf);
		}
		// Without a server talker the system state manager is still created, but the server talker
		// receives no system events.
		if (mServerTalker == null)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Server talker is NULL when creating System State Manager. Server Talker will not get system events");
			}
		}
		else
		{
			WfSystemStateMgrObserverItf serverTalkerAsObserver = mServerTalker;
			mSystemStateMgr.AddObserver(serverTalkerAsObserver);
		}
	}

	/**
	 * Check version availability
	 * @param serverTalkerObserver
	 * @param serverTalkerDataSupplier
	 */
	private void CheckVersionAvailablity(ServerTalkerObserverItf serverTalkerObserver, 
			ServerTalkerDataSupplierItf serverTalkerDataSupplier)
	{
		// Verify whether a new version is available.
		try
		{
			WfVersionUpdater.Create(serverTalkerObserver, serverTalkerDataSupplier);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(module, "Failed to check version availability: " + e.toString());
			}
		}

	}

	/**
	 * Get and assign WeFi version and OS info to Behavior Mgr
	 * @param behaviorMgr
	 * @param serverTalkerDataSupplier
	 */
	private void AssignWeFiVersionAnOsInfoToBehavior(BehaviorMgrInternalItf behaviorMgr, 
			ServerTalkerDataSupplierItf serverTalkerDataSupplier)
	{
		behaviorMgr.SetWeFiVersion(mWeFiVer);

		behaviorMgr.SetOsInfo(GetOsInfo(serverTalkerDataSupplier));
	}

	/**
	 * Get OS Info
	 * @return
	 */
	private OsInfoV10 GetOsInfo(ServerTalkerDataSupplierItf serverTalkerDataSupplier)
	{
		// For now use ConnectData and ignore what it does
		ConnectData data = ConnectData.Create(serverTalkerDataSupplier);
		
		DataSetterConnectItf dataItf = data;
		
		// The supplier fills a full ConnectData, but only its OS info is kept.
		serverTalkerDataSupplier.GetConnectData(dataItf);
		
		return data.mOsInfo;
	}

	/**
	 * Some modules have factories that need to be initialized ahead of use
	 * @throws WfException
	 */
	private void VerifyFactories() throws WfException
	{
		// FileFactory
		FileGlobals.GetFactory();
		
		// TimeFactory
		TimeGlobals.GetFactory();
		
		// Net Factory
		WfNetGlobals.VerifyFactory();
		
		// Hessian
		WfHesGlobals.GetFactory();
		
		// Encryption
		WfEncGlobals.GetFactory();
	}
	
	/**
	 * Set floodgate global entity
	 * @param behaviorMgr
	 */
	private void SetFloodgate(BehaviorMgrItf behaviorMgr)
	{
		WfConfigItf config = GetConfig();
		
		try
		{
			// This reads the root dir through the static getter, so it depends on mTheFactory
			// being published and SetRootDir having run.
			WfFloodgateItf floodgate = WfFloodgate.Create(GetWeFiRootDir(), config, behaviorMgr);
			WfNetGlobals.SetFloodgate(floodgate);
		}
		catch (Throwable e)
		{
			// This catches Throwable, so Errors are reported here too instead of propagating.
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to set floodgate", e, "");
		}
		
	}
	
	/**
	 * Handle first run after installation or upgrade
	 * @param initMode
	 * @param behaviorMgr 
	 * @param serverTalkerDataSupplier 
	 * @throws WfException 
	 */
	private void HandleUpgrade(final TInitMode initMode, BehaviorMgrInternalItf behaviorMgr,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException
	{
		// Upgrade handling runs only in INM_FIRST_RUN_AFTER_INSTALL mode. Any other init mode
		// skips the upgrade event and mServerTalker.HandleUpgrade.
		if (initMode == TInitMode.INM_FIRST_RUN_AFTER_INSTALL)
		{
			if (WfLog.mLevel >= 3)
			{
				WfLog.Info(module, "First run after installation or upgrade");
			}
			
			CreateBehaviorUpgradeEvent(behaviorMgr, serverTalkerDataSupplier);
			
			mServerTalker.HandleUpgrade();
		}
	}

	/**
	 * @param behaviorMgrInternal
	 * @param locker
	 * @throws WfException 
	 */
	private void CreateTrafficReduction(BehaviorMgrInternalItf behaviorMgrInternal, CriticalLocker locker) throws WfException
	{
		WfConfigItf conf = GetConfig();
		// This is a plain upcast. BehaviorMgrInternalItf extends BehaviorMgrItf.
		BehaviorMgrItf behaviorMgr = behaviorMgrInternal;
		WfTrafficReduction tr = WfTrafficReduction.Create(conf, behaviorMgr, locker);
		
		WfConnectionChangeNotifierItf trafficReductionNotifier = tr;
		mConnectionChangeBroadcaster.Register(trafficReductionNotifier);
	}

	/**
	 * Create Behavior Upgrade Event
	 * @param behaviorMgr
	 * @param serverTalkerDataSupplier
	 * @throws WfException 
	 */
	private void CreateBehaviorUpgradeEvent(BehaviorMgrInternalItf behaviorMgr,
			ServerTalkerDataSupplierItf serverTalkerDataSupplier) throws WfException
	{
		if (behaviorMgr != null)
		{
			TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
			// Local time in milliseconds since 1970 stamps the version-update event.
			long localTimeMsSince1970 = timeFactory.LocalTime();
			
			WeFiVersionUpdate versionNotif = new WeFiVersionUpdate(localTimeMsSince1970, mWeFiVer);

			behaviorMgr.Notify(versionNotif);
		}
	}

	/**
	 * Normalize given root dir
	 * @param wefiRootDir
	 * @return Normalized path
	 * @throws WfException 
	 */
	private String NormalizeRootDir(String wefiRootDir) throws WfException
	{
		String dir = WeFiFileUtils.NormalizeDir(wefiRootDir);

		return dir;
	}

	/**
	 * Initialize Service Detector
	 * @throws WfException 
	 */
	private void InitServiceDetector() throws WfException
	{
		WfSystemStateMgrItf systemStateMgr = GetSystemStateMgr();
		if (mServiceDetector == null)
		{
			throw new NullPointerException("serviceDetector interface is null");
		}
		
		if (systemStateMgr == null)
		{
			throw new NullPointerException("systemStateMgr interface is null");
		}

		WfConfigWrapper wrap = WfConfigWrapper.Create(GetConfig());
		
		WfRuntimeConfigItf runtime = wrap.GetRuntimeConfig();
		
		ArrayList <WfVerificationSiteItf> verSites = null;
		try
		{
			// runtime is closed in finally. An exception from Open or GetVerSites propagates out
			// of Init.
			runtime.Open();
			
			// Verification sites
			verSites = runtime.GetVerSites();
		}
		finally
		{
			if (runtime != null)
			{
				runtime.Close();
			}
		}
		
		mServiceDetector.OnConfigurationChange(verSites);
		
		// Extra logging
		
		boolean serviceDetectionExtraLogging;
		WfPreferencesItf prefs = wrap.GetPreferencesConfig();
		try
		{
			prefs.Open();
			serviceDetectionExtraLogging = prefs.GetServiceDetectionExtraLogging();
		}
		finally
		{
			if (prefs != null)
			{
				prefs.Close();
			}
		}
		
		mServiceDetector.OnExtraLogging(serviceDetectionExtraLogging);
	
		// The cast relies on mServiceDetector having been created as a ServiceDetector.
		ServiceDetector serviceDetector = (ServiceDetector)mServiceDetector;
		WfSystemStateMgrObserverItf observer = serviceDetector;
		systemStateMgr.AddObserver(observer);
	}

	/**
	 * Create Cache Configuration
	 * @param cacheConfig
	 * @throws WfException 
	 */
	private WfCacheConfigItf CreateCacheConfig(WfCacheConfigItf cacheConfig) throws WfException
	{
		if (cacheConfig == null)
		{
			cacheConfig = new DefaultCacheConfig();
		}
		return cacheConfig;
	}

	/**
	 * Create Volatile Parameters
	 * @throws WfException 
	 */
	private void CreateVolatileParams() throws WfException
	{
		// A shared instance is fetched, not a new object per factory.
		WfVolatileParams params = WfVolatileParams.GetInstance();
		mVolatileParams = params;
	}

	/**
	 * Create Location Mgr
	 * @param locationPoll Location controller
	 */
	private void CreateLocationMgr(WfLocationPollItf locationPoll)
	{
		mLocationMgr = WfLocationMgr.Create(locationPoll);
	}

	/**
	 * perform cleanup
	 */
	private void DoDestroy()
	{
		// The server talker is cancelled before the ApMgr it was given is destroyed. Only these
		// four references are cleared here.
		if (mServerTalker != null)
		{
			mServerTalker.Cancel("Shutdown");
		}
		
		if (mApMgr != null)
		{
			mApMgr.Destroy();
		}
		
		// Disconnect all interfaces
		mApMgr = null;
		mServerTalker = null;
		mServiceDetector = null;
		mConnectionPicker = null;
	}

	/**
	 * Log activation parameters
	 * @param wefiRootDir
	 * @param version
	 * @param initMode
	 * @param deviceOperationMode
	 * @param powerSupply
	 * @param screenState
	 * @param screenLock
	 * @param wifiCardState
	 * @param cellCardState
	 * @param connMode
	 * @param connModeReason
	 * @param batteryChargingState
	 * @param batteryChargingPercent
	 */
	private static void LogActivation(
			String wefiRootDir,
			WfVersion version,
			TInitMode initMode,
			TDeviceOperationMode deviceOperationMode,
			TPowerSupply powerSupply,
			TScreenState screenState,
			TScreenLock screenLock,
			TWiFiCardState wifiCardState,
			TCellCardState cellCardState,
			TConnMode connMode,
			TConnModeReason connModeReason,
			TBatteryChargingState batteryChargingState,
			int batteryChargingPercent)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(module, "Core Factory start:");
			WfLog.Debug(module, "  Root dir               = " + wefiRootDir);
			WfLog.Debug(module, "  Version                = " + version.toString());
			WfLog.Debug(module, "  Init mode              = " + WfTypeStr.TInitMode_(initMode));
			WfLog.Debug(module, "  Device operation mode  = " + WfTypeStr.TDeviceOperationMode_(deviceOperationMode));
			WfLog.Debug(module, "  Power supply           = " + WfTypeStr.TPowerSupply_(powerSupply));
			WfLog.Debug(module, "  Screen state           = " + WfTypeStr.TScreenState_(screenState));
			WfLog.Debug(module, "  Screen lock            = " + WfTypeStr.TScreenLock_(screenLock));
			WfLog.Debug(module, "  Wi-Fi card state       = " + WfTypeStr.TWiFiCardState_(wifiCardState));
			WfLog.Debug(module, "  Cell card state        = " + WfTypeStr.TCellCardState_(cellCardState));
			WfLog.Debug(module, "  Connection mode        = " + WfTypeStr.TConnMode_(connMode));
			WfLog.Debug(module, "  Connection mode reason = " + WfEnumToString.ConnModeReasonStr(connModeReason));
			WfLog.Debug(module, "  Battery charge state   = " + WfTypeStr.TBatteryChargingState_(batteryChargingState));
			WfLog.Debug(module, "  Battery percent        = " + batteryChargingPercent);
		}
	}
}
