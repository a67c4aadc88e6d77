package com.bratenor.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.behave.BehaviorMgr;
import com.bratenor.cache.CommunityCacheObserverItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridge;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.sdk.callback.CallbackAction;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.time.TimeGlobals;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.LocationDetectedListener;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.sys.TScreenState;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * The engine's hub: it holds the current connection mode, the AP list manager, the engine state
 * and the bridge to the cross-platform core, and gives the modes the OS state.
 */
public class EngineContext {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);

	/** The engine that runs in this process; null until startEngine. */
	private static EngineContext s_engCtx;

	private final ApListManItf m_apMan;
	private final EngineState m_engineState = new EngineState();
	private final CrossPlatformBridge m_cpBridge = new CrossPlatformBridgeImpl();
	private final UgmManager m_ugmManager = new UgmManager(this);
	private WeFiLocationDetector m_locationDetector;
	private BaseConnectionMode m_currConnMode;
	private long m_cellWaitForScanTimeStamp = 0;

	public EngineContext(ApListManItf apMan) {
		m_apMan = apMan;
	}

	/**
	 * Starts the engine once in this process: creates the core through the bridge, with the
	 * current connection mode as the observer of its AP manager, server talker and network tests,
	 * hands the engine's commands to SingleServiceContext and sets the connection mode the client
	 * mode asks for. When the core can't be created the engine does not start and the commands
	 * stay those without an engine.
	 */
	public static synchronized void startEngine(Context ctx) {
		if (s_engCtx != null) {
			return;
		}
		SingleServiceContext ssc = SingleServiceContext.getInstance();
		LOG.i("startEngine: first run after install or upgrade=",
				UpgradeManager.getInstance().isFirstRunAfterInstallOrUpgrade());
		EngineContext engCtx = new EngineContext(new ApListManImpl());
		Object modeObserver = engCtx.currModeObserver();
		OSState osState = engCtx.osState();
		try {
			engCtx.cpBridge().init(engCtx, TInitMode.INM_NORMAL, (ApMgrObserverItf) modeObserver,
					(ServerTalkerObserverItf) modeObserver, (WeFiMeasurementsLstnr) modeObserver, null, null,
					osState.screenIsOn() ? TScreenState.SST_SCREEN_ON : TScreenState.SST_SCREEN_OFF, null, null,
					TConnMode.WCM_AUTOMATIC, null, new OpaNotifDisplayer(engCtx.engineState()),
					ssc.getCurrentCrossPlatformStorageLocation());
		} catch (Exception e) {
			LOG.e("startEngine: the core was not created: ", e);
			ErrorReportsMngr.errorReport(e);
			return;
		}
		s_engCtx = engCtx;
		((ApMgr) CoreFactory.GetApMgr()).GetCommunityCacheImpl().RegisterObserver((CommunityCacheObserverItf) modeObserver);
		BasicCmdsImpl cmds = new BasicCmdsImpl(engCtx);
		ssc.setServiceCmds(cmds);
		cmds.notifyConnectionModeStatus();
		engCtx.currConnMode().onEngineInitComplete();
		// Each poll of the Time Polling Thread goes to the connection mode current then.
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(now -> engCtx.currConnMode().doPollingActionsOnEngineCore(now));
		TimeGlobals.GetFactory().AddTimePollingThreadObserver(new OpaAppsSampler(ctx, (BehaviorMgr) engCtx.cpBridge().behaviorMgr()));
		new OSEventsReceiver(engCtx).register(ctx);
		LOG.i("startEngine: the engine runs in mode ", engCtx.currConnMode().type());
		// the engine's listeners (notifications, popups, sound, ...) start from its state
		ssc.engineEvntsLstnr().init(extendedState());
	}

	/**
	 * The engine's state as the clients get it: the connection mode, the Wi-Fi state, the active
	 * AP, the active cell and its data state, the Wi-Fi availability, the server state, the last
	 * location, the id the server gave the device and the core's notification; before the engine
	 * runs, the location only.
	 */
	public static WeFiExtendedState extendedState() {
		WeFiExtendedState state = new WeFiExtendedState();
		state.setWeFiLocation(WeFiLocationDetector.getLastLocation());
		EngineContext engCtx;
		synchronized (EngineContext.class) {
			engCtx = s_engCtx;
		}
		if (engCtx == null) {
			return state;
		}
		BaseConnectionMode mode = engCtx.currConnMode();
		if (mode != null) {
			state.setConnectionMode(mode.type());
		}
		AccessPointItf activeAp = engCtx.apMan().activeAp();
		if (activeAp != null) {
			// the core's AP as it is now: the service detection's result comes after the copy was taken
			AccessPointItf coreAp = CoreFactory.GetApMgr().GetAccessPointByBssid(activeAp.GetBssid());
			activeAp = coreAp != null ? coreAp : activeAp;
			WeFiAPInfo activeApInfo = CrossConversion.fromAccessPointItf(activeAp);
			// the core knows that a scanned AP has a profile; the OS knows who made the active one
			if (activeAp.GetProfileStatus() == TProfileStatus.PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT) {
				activeApInfo.setProfileStatus(CrossConversion.fromTProfileStatus(
						OsObjects.factory().wifiCmds().getConnectedProfileStatus()));
			}
			state.setActiveAP(activeApInfo);
		}
		OSState osState = engCtx.osState();
		state.setWiFiState(wiFiState(osState.wifiState(), activeAp));
		if (activeAp != null && osState.wifiState() == WiFiState.CONNECTED) {
			state.setInetRes(CrossConversion.fromTServiceDetectorResult(activeAp.GetLastServiceDetectorResult()));
		}
		AndroidCellImpl cell = osState.cellInfo();
		state.setActiveCell(cell.toWeFiCellInfo());
		state.setCellState(cell.getCellDataState());
		state.setWiFiAvailability(wiFiAvailability(engCtx.apMan().apList()));
		state.setServerState(engCtx.engineState().serverState());
		state.setWeFiDeviceId(engCtx.cpBridge().clientId());
		state.setWeFiOpaNotif(engCtx.engineState().opaNotif());
		state.setUserApprovalForAcceptTerms(EnginePrefs.getInstance().getWfUserApprovalForAcceptTerms() != 0);
		return state;
	}

	/**
	 * The most important kind of network among the core's APs (the latest in
	 * WeFiWiFiAvailabilities), with the first AP of that kind as the recommended one; without one,
	 * NONE.
	 */
	private static WeFiWiFiAvailability wiFiAvailability(ArrayList<AccessPointItf> aps) {
		WeFiWiFiAvailabilities best = WeFiWiFiAvailabilities.NONE;
		AccessPointItf bestAp = null;
		boolean approveOpen = SingleServiceContext.settingChanger().getWfApproveOpenNetworksEnabled();
		for (AccessPointItf ap : aps) {
			WeFiWiFiAvailabilities kind = availability(ap, approveOpen);
			if (kind.ordinal() > best.ordinal()) {
				best = kind;
				bestAp = ap;
			}
		}
		return new WeFiWiFiAvailability(best, bestAp == null ? null : CrossConversion.fromAccessPointItf(bestAp));
	}

	/**
	 * An OPN network by its realm: credentials the detector marked wrong, a realm whose terms are
	 * to be accepted, or one with or without credentials; a SPOC; a captive network by its last
	 * detection; the AP the core's picker proposed at the last scan (in automatic mode, an allowed
	 * one better than the connected one) is approved, unless it is an open one without category or
	 * profile while only public open networks are approved; another open network. NONE for the
	 * rest.
	 */
	private static WeFiWiFiAvailabilities availability(AccessPointItf ap, boolean approveOpen) {
		WfOpnWifiItf opn = ap.GetOpnDetails();
		if (opn != null && !TextUtils.isEmpty(opn.GetRealmId())) {
			WfOpnRealmItf realm = CoreFactory.GetOpnRealmMgr().GetRealm(opn.GetRealmId());
			if (realm != null && realm.IsWrongCredentials()) {
				return WeFiWiFiAvailabilities.OPN_WRONG_CREDENTIALS;
			}
			return realm != null && realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS
					? WeFiWiFiAvailabilities.OPN_ACCEPT_TERMS : WeFiWiFiAvailabilities.OPN_AVAILABLE;
		}
		if (ap.IsSpoc()) {
			return WeFiWiFiAvailabilities.SPOC;
		}
		if (ap.IsCaptive()) {
			return WeFiWiFiAvailabilities.CAPTIVE;
		}
		boolean open = ap.GetEncMode() == TEncMode.ENC_NONE;
		boolean openNonPublic = open && ap.GetCategory() == TCategory.CTG_NONE && !ap.HasProfile();
		if (ap.IsConnectionCandidate() && (approveOpen || !openNonPublic)) {
			return WeFiWiFiAvailabilities.APPROVED;
		}
		return open ? WeFiWiFiAvailabilities.OPEN : WeFiWiFiAvailabilities.NONE;
	}

	/**
	 * Once connected, the result of the active AP's internet test tells whether it has internet:
	 * until there is one it is checked; a captive portal or a WISPr login that did not let it
	 * through has none.
	 */
	private static WeFiWiFiState wiFiState(WiFiState wifiState, AccessPointItf activeAp) {
		switch (wifiState) {
			case DISABLED:
				return WeFiWiFiState.DISABLED;
			case DISABLING:
				return WeFiWiFiState.DISABLING;
			case ENABLING:
				return WeFiWiFiState.ENABLING;
			case DISCONNECTED:
				return WeFiWiFiState.IDLE;
			case ASSOCIATING:
				return WeFiWiFiState.ASSOCIATING;
			case OBTAINING_IPADDR:
				return WeFiWiFiState.DHCP_PHASE;
			case CONNECTED:
				if (activeAp == null) {
					return WeFiWiFiState.CHECKING_INTERNET;
				}
				if (activeAp.InternetStatus() == TInternetStatus.WF_NO_INTERNET) {
					return WeFiWiFiState.NO_INTERNET;
				}
				switch (activeAp.GetLastServiceDetectorResult()) {
					case WF_SERVICE_INTERNET:
						return WeFiWiFiState.INTERNET;
					case WF_SERVICE_NOT_TESTED:
					case WF_SERVICE_CANCELED:
						return WeFiWiFiState.CHECKING_INTERNET;
					default:
						return WeFiWiFiState.NO_INTERNET;
				}
			default:
				return WeFiWiFiState.UNKNOWN;
		}
	}

	/**
	 * The observer the core gets: each call goes to the connection mode that is current when it
	 * comes; a call that comes before the first mode, or that the mode does not take, is dropped
	 * and answers the type's empty value. The clients hear of the server talker's progress and
	 * of the community cache's downloads whatever the mode does with them.
	 */
	private Object currModeObserver() {
		return Proxy.newProxyInstance(EngineContext.class.getClassLoader(),
				new Class<?>[] { ConnectionMode.class, WeFiMeasurementsLstnr.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() == Object.class) {
							return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
									: method.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy))
									: "EngineContext.currModeObserver";
						}
						toClients(method.getName(), args);
						BaseConnectionMode mode = currConnMode();
						if (mode == null || !method.getDeclaringClass().isInstance(mode)) {
							LOG.d("currModeObserver: ", method.getName(), " dropped, mode=", mode);
							return emptyValue(method.getReturnType());
						}
						try {
							return method.invoke(mode, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	/**
	 * The server state follows each step and the end of a server talk; the community cache's
	 * state, its start and end of downloads, each file downloaded. Nothing before the engine runs
	 * or after it ended.
	 */
	private void toClients(String coreEvent, final Object[] args) {
		synchronized (EngineContext.class) {
			if (s_engCtx != this) {
				return;
			}
		}
		switch (coreEvent) {
			case "ServerTalker_OnProgress":
			case "ServerTalker_OnFinalResult":
				// the step this call reports, taken now: the talker's next step may come before the post runs
				final WeFiServerState step = args[0] instanceof TServerTalkerProgress
						? CrossConversion.fromTServerTalkerProgress((TServerTalkerProgress) args[0]) : m_engineState.serverState();
				onMainLooper(() -> {
					final WeFiExtendedState state = extendedState();
					state.setServerState(step);
					SingleServiceContext.getInstance().engineEvntsLstnr().onServerStateChanged(state);
					CallbackAction.toClients(WeFiCallbackBitFlags.onServerStateChanged,
							callback -> callback.onServerStateChanged(state));
				});
				break;
			case "CommCache_OnDownloadStart":
				CallbackAction.toClients(WeFiCallbackBitFlags.onCommCacheStateChanged,
						callback -> callback.onCommCacheStateChanged(CommCacheState.DOWNLOAD_START));
				break;
			case "CommCache_OnAllDownloadsComplete":
				CallbackAction.toClients(WeFiCallbackBitFlags.onCommCacheStateChanged,
						callback -> callback.onCommCacheStateChanged(CommCacheState.DOWNLOAD_COMPLETE));
				break;
			case "CommCache_OnDowloadComplete":
				final String fullPath = (String) args[1];
				CallbackAction.toClients(WeFiCallbackBitFlags.onCommCacheFileDownloaded, callback -> callback
						.onCommCacheFileDownloaded(new File(fullPath).getName(), fullPath, String.valueOf(args[2])));
				break;
			default:
				break;
		}
	}

	private static Object emptyValue(Class<?> type) {
		if (type == boolean.class) {
			return Boolean.FALSE;
		}
		if (type == int.class) {
			return Integer.valueOf(0);
		}
		if (type == long.class) {
			return Long.valueOf(0);
		}
		return null;
	}

	public UgmManager ugmManager() {
		return m_ugmManager;
	}

	/**
	 * Made on first use; the locations it detects go to the core, to the current connection mode
	 * and to the engine's listeners.
	 */
	public synchronized WeFiLocationDetector locationDetector() {
		if (m_locationDetector == null) {
			m_locationDetector = new WeFiLocationDetector(new LocationDetectedListener() {
				@Override
				public void onLocationDetected(WeFiLocation location) {
					m_cpBridge.notifyLocationDetected(location);
					SingleServiceContext.getInstance().engineEvntsLstnr().onNewLocationFoundEvent(extendedState());
					BaseConnectionMode mode = currConnMode();
					if (mode != null) {
						mode.onNewLocationFound(location);
					}
				}
			}, 0, 0);
		}
		return m_locationDetector;
	}

	public ApListManItf apMan() {
		return m_apMan;
	}

	public EngineState engineState() {
		return m_engineState;
	}

	public CrossPlatformBridge cpBridge() {
		return m_cpBridge;
	}

	/**
	 * The OS state as it is now.
	 */
	public OSState osState() {
		return new OSState(SingleWeFiApp.getInstance().App());
	}

	/**
	 * null until the first mode is set.
	 */
	public synchronized BaseConnectionMode currConnMode() {
		return m_currConnMode;
	}

	/**
	 * The new mode becomes current, does its switch and is told which mode it replaced.
	 */
	public void setNextConnMode(BaseConnectionMode nextMode) {
		BaseConnectionMode prevMode;
		synchronized (this) {
			prevMode = m_currConnMode;
			m_currConnMode = nextMode;
		}
		LOG.i("setNextConnMode: ", prevMode, " -> ", nextMode);
		nextMode.doModeSwitch(this);
		nextMode.onConnectionModeChanged(prevMode, nextMode);
		// the first mode is part of the start: the init reply and the listeners' init carry it
		notifyConnectionMode(prevMode != null);
	}

	/**
	 * The core learns the mode in force (FOREIGN included); with toClients, the engine's
	 * listeners and every client get the engine's state with it.
	 */
	void notifyConnectionMode(boolean toClients) {
		m_cpBridge.notifyConnectionModeStatus(currConnMode().type(), m_apMan.activeAp());
		if (toClients) {
			final WeFiExtendedState state = extendedState();
			SingleServiceContext.getInstance().engineEvntsLstnr().onConnectionModeChanged(state);
			CallbackAction.toClients(null, callback -> callback.onWeFiAutoModeChanged(state));
		}
	}

	/**
	 * Every client and the engine's listeners (the notification follows the automatic Wi-Fi and
	 * the notification settings) get the engine's settings after a change of property
	 * (ALL_SETTINGS for more than one).
	 */
	public static void sendSettings(final SettingsProperties property) {
		final WeFiExtendedState state = extendedState();
		final WeFiSettingsData data = new WeFiSettingsData(SingleServiceContext.settingChanger());
		CallbackAction.toClients(null, callback -> callback.onSettingsChanged(state, property, data));
		SingleServiceContext.getInstance().engineEvntsLstnr().onSettingsChange(state, property, data);
	}

	/**
	 * The core's service detection ended on the connected AP. On the main looper, after the
	 * device's events that came before it, the current mode gets the result, then the engine's
	 * listeners and every client get the engine's state, whose active AP and internet result are
	 * the core's.
	 */
	public void onInternetTestResults(final AccessPointItf connectedAp) {
		onMainLooper(() -> {
			currConnMode().onInternetTestResults(connectedAp,
					CrossConversion.fromTServiceDetectorResult(connectedAp.GetLastServiceDetectorResult()));
			final WeFiExtendedState state = extendedState();
			SingleServiceContext.getInstance().engineEvntsLstnr().onWiFiStateChanged(state);
			OSEventsReceiver.sendToClients(state);
		});
	}

	/**
	 * Runs a core event's handling on the main looper, in order with the device's events, while
	 * this engine runs.
	 */
	private void onMainLooper(final Runnable handling) {
		new Handler(Looper.getMainLooper()).post(() -> {
			synchronized (EngineContext.class) {
				if (s_engCtx != this) {
					return;
				}
			}
			handling.run();
		});
	}

	public synchronized long cellWaitForScanTimeStamp() {
		return m_cellWaitForScanTimeStamp;
	}

	public synchronized void setCellWaitForScanTimeStamp(long timeStamp) {
		m_cellWaitForScanTimeStamp = timeStamp;
	}

	/**
	 * Reads the byte counters of the Wi-Fi and mobile interfaces into the engine state.
	 */
	public void readInterfaceTrafficInfo() {
		for (WeFiDataConnectionType type : WeFiDataConnectionType.values()) {
			TrafficData data = m_engineState.getTrafficData(type);
			data.update(TrafficCounter.readInterfaceTraffic(type));
			LOG.d("readInterfaceTrafficInfo: ", type, " ", data);
		}
	}

	/**
	 * True while one of the OS's Wi-Fi settings screens is the current activity.
	 */
	public boolean isSettingActivityOpen() {
		String currActivity = SingleWeFiApp.getInstance().getCurrentActivity();
		for (String actvtyName : BaseUtil.WIFI_SETTING_ACTIVITIES) {
			if (actvtyName.equalsIgnoreCase(currActivity)) {
				return true;
			}
		}
		return false;
	}
}
