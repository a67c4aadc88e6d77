package com.bratenor.engine.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.bratenor.engine.EngineContext;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.logic.UpgradeManager;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.IWeFiSdkService;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's bound service, in the engine process (":wefiservice"), bound by its action
 * (WeFiPrefsDefaults.engine_getMIRemoteActionName). onCreate sets up the engine process
 * (SingleServiceContext); onBind gives the clients the IWeFiSdkService binder. A client's init
 * passes the gates of SingleServiceContext (master app, already installed, EULA, carrier,
 * dormant) and, when they let it run, gets OK and the engine's state; otherwise the gate's
 * failure. The requests go to the engine's commands (ServiceCmds).
 */
public class SdkService extends Service {
	public static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EngineSrv);

	/** The service while it runs in this process, else null. */
	private static SdkService s_instance;

	private final SdkClientsSmartCollection m_clnts = new SdkClientsSmartCollection();

	public static SdkService getInstance() {
		return s_instance;
	}

	/** The clients bound to the engine, for the callbacks it sends them. */
	public SdkClientsSmartCollection clients() {
		return m_clnts;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		s_instance = this;
		LOG.i("SdkService.onCreate");
		// The core's config (CrossConfig, first read by EnginePrefs in SingleServiceContext.init)
		// reads its files through the platform factories: they come first.
		PlatformFactories.setCoreFactories(getApplicationContext());
		SingleWeFiApp.init(getApplicationContext(), new SingleServiceContext());
	}

	@Override
	public void onDestroy() {
		s_instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LOG.i("SdkService.onBind ", intent);
		return m_binder;
	}

	private static ServiceCmds cmds() {
		return (ServiceCmds) SingleServiceContext.getInstance().cmds();
	}

	/**
	 * Starts the engine and its core once, on the first init that passes the gates: the EULA the
	 * user accepted (a gate passed) is recorded in its version, and the first run after install
	 * ends once the engine has started.
	 */
	private static void startEngine(SingleServiceContext ssc) {
		if (!ssc.cmds().isInitialized()) {
			LOG.i("SdkService: starting the engine");
			if (UpgradeManager.getInstance().newEulaVersionExists()) {
				UpgradeManager.getInstance().acceptEula();
			}
			EngineContext.startEngine(ssc.App());
			EnginePrefs.getInstance().setFirstRunAfterInstall(false);
		}
	}

	/**
	 * Records the package of a client's app among the SDK packages the engine reports (the
	 * engine's own package is not).
	 */
	private static void addSdkPackage(SingleServiceContext ssc, WeFiSdkClientIdentity id) {
		String pkg = id.packageName();
		try {
			PackageInfo info = ssc.App().getPackageManager().getPackageInfo(pkg, 0);
			WeANDSFCallingAppInfo app = new WeANDSFCallingAppInfo(info.versionName, info.versionCode, pkg);
			app.setWefiEngineVersion(WeFiVersionManager.weFiVer());
			ssc.addPackage(app);
		} catch (PackageManager.NameNotFoundException e) {
			LOG.e("SdkService: no package info for the client's package ", pkg);
		}
	}

	/**
	 * The init answer of a failed gate.
	 */
	private static WeANDSFResults fromInitFailReason(WeFiEventsInitFailedReason reason) {
		switch (reason) {
			case NOT_ACCEPTED_EULA:
				return WeANDSFResults.EULA_NOT_ACCEPTED;
			case NOT_ALLOWED_BY_CARRIER:
				return WeANDSFResults.INIT_FAILED_NOT_ALLOWED_BY_CARRIER;
			case WEFI_ALREADY_INSTALLED:
				return WeANDSFResults.INIT_FAILED_WEFI_ALREADY_INSTALLED;
			case NOT_MASTER_WEFI_APP:
				return WeANDSFResults.INIT_FAILED_NOT_MASTER_WEFI_APP;
			case STAY_IN_DORMANT_MODE:
				return WeANDSFResults.INIT_FAILED_DORMANT_MODE;
			default:
				return WeANDSFResults.GENERAL_ERROR;
		}
	}

	/**
	 * The device's Wi-Fi profiles, one entry each.
	 */
	private static WeFiWifiConfiguration profileList(ServiceCmds cmds) {
		List<WeFiDetailedWiFiConf> profiles = new ArrayList<WeFiDetailedWiFiConf>();
		for (int i = cmds.getProfilesList().size(); i > 0; i--) {
			profiles.add(new WeFiDetailedWiFiConf());
		}
		return new WeFiWifiConfiguration(profiles);
	}

	private final IWeFiSdkService.Stub m_binder = new IWeFiSdkService.Stub() {
		/**
		 * Adds the client, checks the gates and answers onInitReply: OK and the engine's state
		 * (the engine starts on the first OK), or the failure of the gate and its description.
		 */
		@Override
		public void init(IWeFiCallback callback, WeFiSdkClientIdentity id, String key, long callbackFlags)
				throws RemoteException {
			LOG.i("SdkService.init ", id);
			m_clnts.add(new SdkClient(id, callback, callbackFlags, null));
			SingleServiceContext ssc = SingleServiceContext.getInstance();
			WeANDSFResults result;
			String desc = null;
			addSdkPackage(ssc, id);
			synchronized (ssc.syncObj()) {
				if (ssc.checkWeFiRunAllowed()) {
					startEngine(ssc);
					result = WeANDSFResults.OK;
				} else {
					WeFiEventsInitFailedReason reason = ssc.getInitFailReason();
					result = fromInitFailReason(reason);
					desc = ssc.getInitFailDescription(reason);
				}
			}
			LOG.i("SdkService.init ", id, " result=", result);
			if (result == WeANDSFResults.OK) {
				// The client's setting changer reads this snapshot; it comes before the init reply.
				callback.onSettingsChanged(EngineContext.extendedState(), SettingsProperties.ALL_SETTINGS,
						new WeFiSettingsData(SingleServiceContext.settingChanger()));
			}
			callback.onInitReply(result, EngineContext.extendedState(), desc);
		}

		@Override
		public void unregister(IWeFiCallback callback, WeFiSdkClientIdentity id) throws RemoteException {
			m_clnts.remove(id);
			callback.onUnregister();
		}

		@Override
		public void connect(IWeFiCallback callback, WeFiSdkClientIdentity id, WeFiAPInfo apInfo) {
			cmds().connect(apInfo, null, true);
		}

		@Override
		public void connectWithPassword(IWeFiCallback callback, WeFiSdkClientIdentity id, WeFiAPInfo apInfo,
				String password) {
			cmds().connect(apInfo, password, true);
		}

		@Override
		public void scanRefresh(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().refreshScan();
		}

		@Override
		public void turnWiFiOn(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().setWiFi(true);
		}

		@Override
		public void turnWiFiOff(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().setWiFi(false);
		}

		@Override
		public void turnAutoModeOn(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().setAutoMode(true);
		}

		@Override
		public void turnAutoModeOff(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().setAutoMode(false);
		}

		@Override
		public void forceServerTalk(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().ForceServerTalk();
		}

		@Override
		public void quitWeFi(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().quitWeFi();
		}

		@Override
		public void removeProfiles(IWeFiCallback callback, WeFiSdkClientIdentity id, RemoveProfilesType removeType) {
			cmds().removeProfiles(removeType);
		}

		@Override
		public void forgetAp(IWeFiCallback callback, WeFiSdkClientIdentity id, WeFiAPInfo apInfo) {
			cmds().forgetAP(apInfo);
		}

		@Override
		public void killWeFiProcess(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().killWeFiProcess();
		}

		@Override
		public void filterScanList(IWeFiCallback callback, WeFiSdkClientIdentity id, List<WeFiAPInfo> aps) {
			cmds().setFilterScanList(aps);
		}

		@Override
		public void resetCache(IWeFiCallback callback, WeFiSdkClientIdentity id, boolean isQuitNeeded) {
			SingleServiceContext.getInstance().resetAppSettings(isQuitNeeded, SingleWeFiApp.EResetMode.ALL);
		}

		@Override
		public void saveRealmCredentials(IWeFiCallback callback, WeFiSdkClientIdentity id, String realmId,
				String userName, String password, boolean autoLogin) {
			cmds().saveRealmCredentials(realmId, userName, password, autoLogin);
		}

		@Override
		public void sendLogMail(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			cmds().sendLogMail();
		}

		@Override
		public void ugmVenueWebUpdate(IWeFiCallback callback, WeFiSdkClientIdentity id, WeANDSFWifiInfoRequest apInfo,
				WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, int dialogType) {
			cmds().ugmVenueWebUpdate(apInfo, affinity, ugmCategory, UgmDialogType.fromInt(dialogType));
		}

		@Override
		public void sendAllErrors(IWeFiCallback callback, WeFiSdkClientIdentity id) {
			ErrorReportsMngr.sendAllErrors();
		}

		@Override
		public void setMockCellLocation(IWeFiCallback callback, WeFiSdkClientIdentity id, WeFiLocation cellLoc) {
			cmds().setMockCellLocation(cellLoc);
		}

		/**
		 * The results go to the client's callback; a count needs no sorted list.
		 */
		@Override
		public void searchNetworksInVicinity(IWeFiCallback callback, WeFiSdkClientIdentity id,
				WeANDSFSearchFilter filter, boolean isCount) throws RemoteException {
			try {
				cmds().findWifi(filter, m_clnts.get(id), !isCount);
			} catch (Exception e) {
				LOG.e("SdkService.searchNetworksInVicinity failed: ", e);
				callback.onRequestError(isCount ? WeFiRequests.COUNT_NETWORKS_IN_VICINITY
						: WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, WeANDSFResults.GENERAL_ERROR);
			}
		}

		@Override
		public void sendStatisticsEvent(IWeFiCallback callback, WeFiSdkClientIdentity id, Bundle statEvent) {
			statEvent.setClassLoader(getClassLoader());
			WeFiStatEventsITF event = statEvent.getParcelable("statEvent");
			cmds().sendStatisticsEvent(event);
		}

		@Override
		public void sendInternalCmds(IWeFiCallback callback, WeFiSdkClientIdentity id, WeFiInternalCmds cmd)
				throws RemoteException {
			ServiceCmds cmds = cmds();
			switch (cmd) {
				case DISCONNECT: cmds.disconnect(); break;
				case DO_INTERNET_TEST: cmds.doInternetTest(); break;
				case FORCE_WISPR_LOGIN: cmds.ForceWisprLogin(); break;
				case GET_FILE_LIST: callback.onGetFileListResponse(cmds.getFileList()); break;
				case GET_PREFERENCE_LIST: cmds.getPreferncesList(); break;
				case GET_PROFILE_LIST: callback.onGetProfileListResponse(profileList(cmds)); break;
				case GET_SESSIONS: callback.onGetSessionsResponse(cmds.getMeasurementsAsJson()); break;
				case GET_WEFI_TECH_STATE: callback.onGetWeFiTechStateResponse(cmds.getWeFiTechStateAsJson()); break;
				case NOTIFY_NOTIF_CLEARED: cmds.notifyNotificationCleared(); break;
				case NOTIFY_SPOC_DISPLAYED: cmds.notifySpocDisplayed(); break;
				case REQUEST_LOCATION: cmds.requestLocation(); break;
				case REQUEST_REALM_LIST: cmds.requestRealmsList(); break;
				case SET_DEFAULT_NOTIF_SETTINGS: cmds.setDefaultNotifSettings(); break;
				case STOP_FOREGROUND_SERVICE: cmds.stopForegroundService(); break;
				default:
					LOG.w("SdkService.sendInternalCmds: no answer for ", cmd);
					break;
			}
		}

		@Override
		public void openFile(IWeFiCallback callback, WeFiSdkClientIdentity id, String fileName, boolean isCopyOnly) {
			cmds().openFile(fileName, isCopyOnly);
		}

		@Override
		public void setUserPreference(IWeFiCallback callback, WeFiSdkClientIdentity id, WeFiSpotPreference userPref) {
			cmds().setUserPreference(userPref);
		}

		/** A client's setting change: the engine takes the value of property from data. */
		@Override
		public void setProperty(IWeFiCallback callback, WeFiSdkClientIdentity id, SettingsProperties property,
				WeFiSettingsData data) {
			cmds().setProperty(property, data);
		}
	};
}
