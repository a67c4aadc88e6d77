package com.bratenor.engine.logic.crossplatform;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.bratenor.behave.BehaviorMgr;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.impl.ApMgr;
import com.bratenor.core.impl.WfCellMgr;
import com.bratenor.core.loc.WfLocationMgr;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.opn.WfOpnRealmMgrItf;
import com.bratenor.core.sys.WfSystemStateMgr;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.platform.AndroidHesFactory;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.callback.SearchNetworksResultsListener;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.find.WfWifiFinder;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.logger.WfLog;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiProfileCreator;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.DataSetterRegisterAndConnectItf;
import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.TForceTalkResult;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's bridge to the cross-platform core: init sets the core's platform factories and
 * creates the core with the engine's observers and the Android suppliers of device, package,
 * server and scan data; the engine then reaches the core through it.
 */
public class CrossPlatformBridgeImpl implements CrossPlatformBridge {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CrossPlatformBridge);

	private WfWifiFinder m_wifiFinder;
	private BehaviorMgr m_behaviorMgr;

	/**
	 * Sets the platform factories (time, net, file, encryption, sqlite, threads and Hessian) and
	 * creates the core. The connection mode is taken as decided by the build.
	 */
	public void init(final EngineContext engContext, TInitMode initMode, ApMgrObserverItf apMgrObserver,
			ServerTalkerObserverItf srvrTlkrObserver, WeFiMeasurementsLstnr measurementsListener,
			TDeviceOperationMode deviceOperationMode, TPowerSupply powerSupply, TScreenState sreenState,
			TWiFiCardState wiFiCardState, TCellCardState cellCardState, TConnMode connMode,
			WfCacheConfigItf cacheConfig, WfNotifDisplayerItf notifDisplayer, String wfDataDir) throws Exception {
		final Context ctx = SingleWeFiApp.getInstance().App();
		setLoggingLevel(SingleWeFiApp.settingChanger().getRealTimeCrossLogLevel());
		PlatformFactories.setCoreFactories(ctx);
		WfHesGlobals.SetFactory(new AndroidHesFactory());

		Intent battery = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		TBatteryChargingState chargingState = TBatteryChargingState.BCH_UNKNOWN;
		int chargePercent = 0;
		if (battery != null) {
			int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				chargingState = TBatteryChargingState.BCH_CHARGING;
			}
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level >= 0 && scale > 0) {
				chargePercent = level * 100 / scale;
			}
		}

		LOG.i("init: initMode=", initMode, ", connMode=", connMode, ", dir=", wfDataDir);
		CoreFactory.Create(wfDataDir,
				WfVersion.Create(WeFiVersionManager.weFiVer()),
				new DeviceAndOs(ctx),
				new PackageSupplier(ctx),
				apMgrObserver,
				srvrTlkrObserver,
				new ServerTalkerDataSupplier(ctx),
				new WfLocationPollItf() {
					@Override
					public void PollLocation() {
						engContext.locationDetector().acquireCurrentLocation();
					}
				},
				new ScannerItf() {
					@Override
					public void Scan() {
						OsObjects.factory().wifiCmds().scan();
					}
				},
				new WfServiceDetectionNotifierItf() {
				},
				"", // the detection log's folder under wfDataDir: wfDataDir itself
				m_behaviorMgr = BehaviorMgr.Create(wfDataDir),
				cacheConfig,
				null,
				initMode,
				deviceOperationMode,
				powerSupply,
				sreenState,
				TScreenLock.SLK_SCREEN_UNLOCKED,
				wiFiCardState,
				cellCardState,
				connMode,
				TConnModeReason.CMR_BY_BUILD,
				chargingState,
				chargePercent,
				measurementsListener,
				notifDisplayer);
		LOG.i("init: core created, version ", CoreFactory.GetVersion());
	}

	/**
	 * Destroys the core; the engine quits.
	 */
	public void stop() {
		LOG.i("stop: destroying the core");
		CoreFactory.Destroy();
	}

	/**
	 * The core's AP manager takes the engine's mode: it picks networks only in the automatic
	 * modes, never in the monitor mode, and leaves the user's own (foreign) connection alone.
	 */
	public void notifyConnectionModeStatus(WeFiConnectionModeType connectionMode, AccessPointItf connectedAPData) {
		TConnMode connMode;
		switch (connectionMode) {
			case MONITOR:
				connMode = TConnMode.WCM_MONITOR_MODE;
				break;
			case FOREIGN:
				connMode = TConnMode.WCM_MANUAL;
				break;
			default:
				connMode = TConnMode.WCM_AUTOMATIC;
				break;
		}
		LOG.i("notifyConnectionModeStatus: ", connectionMode, " -> ", connMode, ", connected=", connectedAPData);
		CoreFactory.GetApMgr().SetConnectionMode(connMode, TConnModeReason.CMR_DECIDED_BY_USER);
	}

	/**
	 * The user's preference for a network (by SSID) goes to each of its APs in the core's list;
	 * the picker keeps a blacklisted one out of the automatic choice.
	 */
	public void setUserPreference(WeFiSpotPreference preference) {
		TUserPreference pref = CrossConversion.fromWeFiUserPreference(preference.getUserPreference());
		Ssid ssid = Ssid.FromString(preference.getSsid());
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints()) {
			if (ssid.equals(ap.GetSsid())) {
				CoreFactory.GetApMgr().SetUserPreference(ap.GetBssid(), pref);
			}
		}
	}

	/**
	 * The preferences the user set on the networks in the core's list, one per SSID.
	 */
	public ArrayList<WfSpotPreferenceItf> GetAllPreferences() {
		LinkedHashMap<Ssid, TUserPreference> prefs = new LinkedHashMap<Ssid, TUserPreference>();
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints()) {
			if (ap.GetUserPreference() != null && ap.GetUserPreference() != TUserPreference.UPRF_NONE) {
				prefs.put(ap.GetSsid(), ap.GetUserPreference());
			}
		}
		ArrayList<WfSpotPreferenceItf> list = new ArrayList<WfSpotPreferenceItf>();
		for (final Map.Entry<Ssid, TUserPreference> entry : prefs.entrySet()) {
			list.add(new WfSpotPreferenceItf() {
				@Override
				public Ssid GetSsid() {
					return entry.getKey();
				}

				@Override
				public TUserPreference GetUserPreference() {
					return entry.getValue();
				}
			});
		}
		return list;
	}

	/**
	 * The server talker talks now; anything but FTR_OK (no connection, a talk under way) fails.
	 */
	public void ForceServerTalk() throws WfException {
		TForceTalkResult result = CoreFactory.GetServerTalker().ForceTalking(null);
		LOG.i("ForceServerTalk: ", result);
		if (result != TForceTalkResult.FTR_OK) {
			throw new WfException("ForceServerTalk: " + result);
		}
	}

	/**
	 * The service detector logs in again on the current connection (to a WISPr hotspot with the
	 * saved credentials), unless a detection is running.
	 */
	public void ForceWisprLogin() {
		LOG.i("ForceWisprLogin");
		CoreFactory.ForceLogin();
	}

	/**
	 * The service detection tests the current connection's internet access.
	 */
	public void doInternetTest() {
		LOG.i("doInternetTest");
		CoreFactory.StartServiceDetection();
	}

	/**
	 * The user cleared the engine's notification: the core's notification manager takes its
	 * notifications off.
	 */
	public void notifyNotificationCleared() {
		LOG.d("notifyNotificationCleared");
		CoreFactory.GetNotifMgr().ClearNotifications();
	}

	/**
	 * The SPOC popup took the notification's place: the core's notifications are taken off.
	 */
	public void SpocDisplayed() {
		LOG.d("SpocDisplayed");
		CoreFactory.GetNotifMgr().ClearNotifications();
	}

	/**
	 * Saves the user's credentials of an OPN realm and whether the core logs in with them by
	 * itself.
	 */
	public void saveRealmCredentials(String realm, String userName, String password, boolean saveBackend)
			throws WfException {
		WfOpnRealmMgrItf realmMgr = CoreFactory.GetOpnRealmMgr();
		realmMgr.SetRealmCredentials(realm, userName, password);
		realmMgr.SetIsAutoLogin(realm, saveBackend);
	}

	public ArrayList<WfOpnRealmItf> getRealms() {
		return CoreFactory.GetOpnRealmMgr().GetRealms();
	}

	/**
	 * The realm as the clients get it, with the user's credentials when there are some; null for
	 * an unknown realm.
	 */
	public WeFiOpnRealmInfo getRealmInfo(String name) {
		WfOpnRealmItf realm = CoreFactory.GetOpnRealmMgr().GetRealm(name);
		return realm == null ? null : CrossConversion.fromWfOpnRealmItf(realm);
	}

	/**
	 * Searches (or counts, for a client that needs no sorted list) the places the filter asks
	 * for, offline, online or hybrid as the core's config says; the results, or the error, go to
	 * the client's callback.
	 */
	public void findWifi(WeANDSFSearchFilter filter, SdkClient client, boolean isSdkSdcanCallback) throws Exception {
		boolean isCount = !isSdkSdcanCallback;
		WfVicinity vicinity = null;
		WeANDSFLocation focus = filter.getFocusLocation();
		if (focus != null) {
			vicinity = WfVicinity.Create(WfCoordinates.Create(focus.getLatitude(), focus.getLongitude()),
					filter.getSearchRadius());
		}
		TConnType connType = connectionType();
		SearchNetworksResultsListener receiver = new SearchNetworksResultsListener(client, isCount);
		LOG.i("findWifi: count=", isCount, ", connType=", connType, ", radius=", filter.getSearchRadius());
		if (isCount) {
			wifiFinder().FindWifiCount(connType, null, null, null, null, null, TCategory.CTG_NONE, false,
					TLocationType.LCT_INDOOR, false, vicinity, filter.getMaxResults(), filter.getIncludeSecure(),
					filter.getIncludeCaptive(), null, TOrderBy.ORB_PROXIMITY, null, null, receiver);
		} else {
			wifiFinder().FindWifi(connType, null, null, null, null, null, TCategory.CTG_NONE, false,
					TLocationType.LCT_INDOOR, false, vicinity, filter.getMaxResults(), filter.getIncludeSecure(),
					filter.getIncludeCaptive(), null, TOrderBy.ORB_PROXIMITY, null, null, receiver);
		}
	}

	/**
	 * The behaviour manager init gave the core.
	 */
	public BehaviorMgr behaviorMgr() {
		return m_behaviorMgr;
	}

	/**
	 * The finder over the core's config and community cache, made on the first search.
	 */
	private synchronized WfWifiFinder wifiFinder() {
		if (m_wifiFinder == null) {
			m_wifiFinder = WfWifiFinder.Create(CoreFactory.GetConfig(),
					((ApMgr) CoreFactory.GetApMgr()).GetCommunityCacheImpl());
		}
		return m_wifiFinder;
	}

	/**
	 * Not joined to the core's community cache yet: no network info.
	 */
	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest request) {
		LOG.w("retrieveNetworkInfo: not joined to the core's community cache yet");
		return null;
	}

	/**
	 * Not joined to the core's ranking yet: the list stays in the order given.
	 */
	public List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> input) {
		LOG.w("prioritizeNetworks: not joined to the core's ranking yet");
		return input;
	}

	/**
	 * Not joined to the core's community cache yet: 0, no update known.
	 */
	public long getLastCacheUpdateTime() {
		return 0;
	}

	/**
	 * The device's scan goes to the core's AP manager, which updates its APs and picks the next
	 * connection.
	 */
	public void reportScan(ArrayList<BeaconItf> beaconList, AndroidCellImpl currentGsmCell, boolean torchOn) {
		CoreFactory.GetApMgr().OnScanResults(beaconList);
	}

	/**
	 * Tells the core's cell manager that the engine keeps the device on the cell connection.
	 */
	public void stayingConnectedToCell() {
		((WfCellMgr) CoreFactory.GetCellMgr()).SetDecidedToStayConnected(true);
	}

	/**
	 * The serving cell that the core's cell manager holds takes the cell's new signal.
	 */
	public void notifyCellRssiChanged(int rssi) {
		LOG.d("notifyCellRssiChanged: ", rssi);
		AndroidCellImpl cell = (AndroidCellImpl) CoreFactory.GetCellMgr().GetCellData();
		if (cell != null) {
			cell.setRssi(rssi);
		}
	}

	@Override
	public void SetObserver(ScannerObserverItf observer) {
		LOG.d("SetObserver: the core's scanner has no observer to set");
	}

	@Override
	public WfWiFiControllerDataItf getWiFiControllerData() {
		return CoreFactory.GetWiFiControllerData();
	}

	/**
	 * Nothing in the core implements it: null.
	 */
	@Override
	public WfWiFiAvailabilityItf getWiFiAvailability() {
		return null;
	}

	/**
	 * The AP the core's picker proposed at the last scan, or null.
	 */
	@Override
	public WeFiAPInfo getMostAvailableAP() {
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints()) {
			if (ap.IsConnectionCandidate()) {
				return CrossConversion.fromAccessPointItf(ap);
			}
		}
		return null;
	}

	@Override
	public String getFloodgateDebugString() {
		return CoreFactory.FloodgateDebugString();
	}

	/** The new OPN file (its path) is taken at the next start. */
	@Override
	public void upgradeOpnFile(String opnContent) {
		CoreFactory.UpgradeOpnFile(CoreFactory.GetWeFiRootDir(), opnContent);
	}

	/** The new TWC file (its path) is taken at the next start. */
	@Override
	public void upgradeTwcFile(String twcContent) {
		CoreFactory.UpgradeTwcFile(CoreFactory.GetWeFiRootDir(), twcContent);
	}

	@Override
	public void notifyScreenStatus(boolean screen) {
		systemStateMgr().SystemStateMgr_OnNewScreenState(screen ? TScreenState.SST_SCREEN_ON : TScreenState.SST_SCREEN_OFF);
	}

	@Override
	public void notifyBatteryCharge(WeFiBatteryStatus status) {
		systemStateMgr().SystemStateMgr_OnBatteryChargeState(status == WeFiBatteryStatus.CHARGING
				? TBatteryChargingState.BCH_CHARGING : TBatteryChargingState.BCH_UNKNOWN);
	}

	@Override
	public void notifyBatteryChargePercent(int percent) {
		systemStateMgr().SystemStateMgr_OnBatteryChargeRate(percent);
	}

	@Override
	public void notifyPowerSupply(WeFiPowerSupply weFiPowerSupply) {
		systemStateMgr().SystemStateMgr_OnNewPowerSupply(weFiPowerSupply == WeFiPowerSupply.EXTERNAL
				? TPowerSupply.PWS_EXTERNAL : TPowerSupply.PWS_BATTERY);
	}

	/**
	 * The fix goes to the core's location manager, at the core's time: the tile cache and the
	 * server talker take it from there.
	 */
	@Override
	public void notifyLocationDetected(WeFiLocation location) {
		TLocationSource source = location.getLocationProvider() == WeFiLocationProvider.GPS ? TLocationSource.LSC_GPS
				: TLocationSource.LSC_SOME_NETWORK;
		((WfLocationMgr) CoreFactory.GetLocationMgr()).OnLocationReport(TimeGlobals.GetFactory().LocalTime(),
				location.getLatitude(), location.getLongitude(), Math.round(location.getAccuracy()), source, false, 0, 0);
	}

	/** No caller in the engine yet: logged. */
	@Override
	public void notifyWiFiEnabledStatus(boolean status, long changeTime, long currentTime) {
		LOG.d("notifyWiFiEnabledStatus: ", status);
	}

	/**
	 * The cell data connection is up or down: the core's cell manager takes it.
	 */
	@Override
	public void notifyCellEnabledStatus(boolean status, long changeTime, long currentTime) {
		((WfCellMgr) CoreFactory.GetCellMgr()).SetCellConnected(status);
	}

	/**
	 * A profile the device created or removed: the core keeps the profiles and who created them
	 * (the engine, or another).
	 */
	@Override
	public void reportProfileChange(WeFiApProfile profile) {
		((ApMgr) CoreFactory.GetApMgr()).OnProfileChange(Ssid.FromString(profile.getSsid()),
				CrossConversion.fromWeANDSFEncryptionType(profile.getEncType()),
				profile.getCreator() == WeFiProfileCreator.WEFI_PUBLIC ? TProfileModifier.PFM_WEFI : TProfileModifier.PFM_EXTERNAL,
				profile.getChange() == WeFiProfileChange.PROFILE_REMOVED);
	}

	@Override
	public void SetWimaxConnected() {
		LOG.d("SetWimaxConnected");
	}

	@Override
	public void SetWimaxDisconnected() {
		LOG.d("SetWimaxDisconnected");
	}

	/** No caller in the engine yet: logged. */
	@Override
	public void notifyDeviceOperationMode(boolean displayMode) {
		LOG.d("notifyDeviceOperationMode: ", displayMode);
	}

	@Override
	public void notifyOnInfoInitialized() {
		LOG.d("notifyOnInfoInitialized");
	}

	/** The core's cell manager takes the device's cell as its serving cell. */
	@Override
	public void notifyCellTechChanged(AndroidCellImpl lastCellInfo) {
		LOG.d("notifyCellTechChanged: ", lastCellInfo.toWeFiCellInfo());
		((WfCellMgr) CoreFactory.GetCellMgr()).SetCell(lastCellInfo);
	}

	/** The core's AP manager takes the connected AP's new signal. */
	@Override
	public void notifyApRssiChanged(int rssi) {
		LOG.d("notifyApRssiChanged: ", rssi);
		((ApMgr) CoreFactory.GetApMgr()).SetConnectedRssi_dBm(rssi);
	}

	/**
	 * The user unlocked the device.
	 */
	@Override
	public void notifyUserPresentReceived() {
		systemStateMgr().SystemStateMgr_OnNewScreenLock(TScreenLock.SLK_SCREEN_UNLOCKED);
	}

	/** A guest is a user without an id. */
	@Override
	public void setUserAsGuest() {
		setUserId(0);
	}

	@Override
	public boolean isUserGuest() {
		return userId() == 0;
	}

	@Override
	public void setUserId(int newUserId) {
		EnginePrefs.getInstance().setUserId(newUserId);
	}

	@Override
	public int getOs() {
		return TOsCode.OSC_ANDROID.FromEnumToInt();
	}

	@Override
	public void SetDegradedService(Bssid bssid, boolean useHybrid) {
		((ApMgr) CoreFactory.GetApMgr()).SetDegradedService(bssid, true);
	}

	@Override
	public void ResetDegradedService() {
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints()) {
			((ApMgr) CoreFactory.GetApMgr()).SetDegradedService(ap.GetBssid(), false);
		}
	}

	@Override
	public boolean isTrafficFloodgateClosed(TConnType wifi) {
		return CoreFactory.IsFloodgateClosed(wifi);
	}

	/**
	 * Whether an AP in the core's list is tagged home.
	 */
	@Override
	public boolean wasHomeAffinityDefined() {
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints()) {
			if (ap.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public WfCellMgrItf cellMngr() {
		return CoreFactory.GetCellMgr();
	}

	@Override
	public void setLoggingLevel(int loggingLevel) {
		WfLog.mLevel = loggingLevel;
	}

	private static WfSystemStateMgr systemStateMgr() {
		return (WfSystemStateMgr) CoreFactory.GetSystemStateMgr();
	}

	/**
	 * The client id (CNC) the server gave this device; 0 before the first registration.
	 */
	public long clientId() {
		return CoreFactory.GetVolatileParams().GetCnc();
	}

	public int userId() {
		return EnginePrefs.getInstance().getUserId();
	}

	/**
	 * What the core knows of the profile of this network, or null.
	 */
	public static WfProfileItf getProfileInfo(Ssid ssid, TEncMode encMode) {
		return CoreFactory.GetProfileMgr().GetProfile(ssid, encMode);
	}

	/**
	 * The affinity of the first AP in the core's list with this SSID and encryption; APA_NONE when
	 * none is in the list.
	 */
	public static WeFiApAffinity getNetworkAffinity(Ssid ssid, TEncMode encMode) {
		for (AccessPointItf ap : CoreFactory.GetApMgr().GetAccessPoints()) {
			if (ssid.equals(ap.GetSsid()) && encMode == ap.GetEncMode()) {
				return CrossConversion.fromTAffinity(ap.GetAffinity());
			}
		}
		return WeFiApAffinity.APA_NONE;
	}

	/**
	 * The OS version as the server takes it: major and minor from the release string, the API
	 * level as the build.
	 */
	private static void setOsInfo(DataSetterRegisterAndConnectItf setter) {
		String[] parts = Build.VERSION.RELEASE.split("\\.");
		int major = parsePart(parts, 0);
		int minor = parsePart(parts, 1);
		short servicePack = (short) parsePart(parts, 2);
		setter.SetOsInfo(major, minor, servicePack, Build.VERSION.SDK_INT, 0, Build.DISPLAY, 0);
	}

	private static int parsePart(String[] parts, int idx) {
		try {
			return idx < parts.length ? Integer.parseInt(parts[idx]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Wi-Fi when it is connected, else the cell when its data is up, else none.
	 */
	public static TConnType connectionType() {
		if (OsObjects.factory().wifiCmds().isConnected()) {
			return TConnType.CNT_WIFI;
		}
		if (CoreFactory.GetCellMgr().IsCellConnected()) {
			return TConnType.CNT_CELL;
		}
		return TConnType.CNT_NONE;
	}

	private static String deviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The device and OS data the core keeps of this device.
	 */
	private static class DeviceAndOs implements WfDeviceAndOsItf {
		private final Context m_ctx;

		DeviceAndOs(Context ctx) {
			m_ctx = ctx;
		}

		@Override
		public String GetUeid() {
			return deviceId(m_ctx);
		}

		@Override
		public String GetManufacturer() {
			return Build.MANUFACTURER;
		}

		@Override
		public String GetModel() {
			return Build.MODEL;
		}

		@Override
		public TOsCode GetOsCode() {
			return TOsCode.OSC_ANDROID;
		}

		@Override
		public String GetOsVersionString() {
			return Build.VERSION.RELEASE;
		}

		@Override
		public String GetHomeCarrier() {
			return OsObjects.factory().cellCmds().getSimOperatorName();
		}
	}

	/**
	 * This app's package, and the apps that embed the engine as SingleServiceContext records them.
	 */
	private static class PackageSupplier implements WfPackageSupplierItf {
		private final Context m_ctx;

		PackageSupplier(Context ctx) {
			m_ctx = ctx;
		}

		@Override
		public WfPackageItf GetCurrentPackage() {
			return CrossConversion.fromWeFiEngineAppInfo(MultipleInstancesHelper.getCurrentEngineAppInfo(m_ctx));
		}

		@Override
		public ArrayList<WfPackageItf> GetPackages() {
			return SingleServiceContext.getInstance().getPkgLst();
		}
	}

	/**
	 * The data the server talker sends when it registers and connects this device.
	 */
	private static class ServerTalkerDataSupplier implements ServerTalkerDataSupplierItf {
		private final Context m_ctx;

		ServerTalkerDataSupplier(Context ctx) {
			m_ctx = ctx;
		}

		@Override
		public TConnType GetConnectionType() {
			return connectionType();
		}

		@Override
		public TOsCode GetOsCode() {
			return TOsCode.OSC_ANDROID;
		}

		@Override
		public void GetRegisterData(DataSetterRegisterItf setter) {
			EnginePrefs prefs = (EnginePrefs) EnginePrefs.getInstance();
			long installTime = prefs.installTime();
			setter.SetCampaign(0, prefs.getCampaignID(), 0, 0, null, 0, installTime, null);
			setter.SetManufacturer(Build.MANUFACTURER);
			setter.SetModel(Build.MODEL);
			DisplayMetrics metrics = m_ctx.getResources().getDisplayMetrics();
			setter.SetScreenResolution(metrics.widthPixels, metrics.heightPixels);
			if (installTime > 0) {
				setter.SetSecondsSinceInstallation((int) ((System.currentTimeMillis() - installTime) / 1000));
			}
			setter.SetUniqueId(deviceId(m_ctx));
			setter.SetMobileEquipmentId(deviceId(m_ctx));
			setOsInfo(setter);
		}

		@Override
		public void GetConnectData(DataSetterConnectItf setter) {
			setOsInfo(setter);
		}
	}
}
