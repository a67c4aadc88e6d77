package com.bratenor.engine;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Process;

import com.google.gson.reflect.TypeToken;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.EngineQuit;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.engine.sdk.callback.CallbackAction;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.log.ZipedFileLogger;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.xcpt.WfException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The engine's commands (ServiceCmds) behind each client request. SingleServiceContext makes one
 * without an engine at init: it answers isInitialized() false, keeps the settings, the device's
 * Wi-Fi profiles and the files, and drops the requests that need the engine. When the engine
 * starts, its EngineContext gets one of its own (new BasicCmdsImpl(engCtx), set through
 * SingleServiceContext.setServiceCmds), which passes the requests on to the current connection
 * mode, the AP list manager, the device's Wi-Fi and the bridge to the core.
 */
public class BasicCmdsImpl implements ServiceCmds {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CMD_DSP);
	private static final String CUSTOM_COUNTERS_FILE_NAME = "CustomCounters.txt";
	/** The service shows the status notification (NotifMan's id) while in the foreground. */
	private static final int FOREGROUND_NOTIF_ID = 1;
	private static final Type CUSTOM_COUNTERS_TYPE = new TypeToken<HashMap<String, Long>>(){}.getType();

	/** null while the engine does not run. */
	private final EngineContext m_engCtx;

	public BasicCmdsImpl() {
		m_engCtx = null;
	}

	public BasicCmdsImpl(EngineContext engCtx) {
		m_engCtx = engCtx;
	}

	@Override
	public boolean isInitialized() {
		return m_engCtx != null;
	}

	/**
	 * Logs the dropped request when the engine does not run.
	 */
	private boolean engineRuns(String request) {
		if (m_engCtx == null) {
			LOG.w("BasicCmdsImpl.", request, ": the engine does not run, request dropped");
			return false;
		}
		return true;
	}

	private static Context app() {
		return SingleServiceContext.getInstance().App();
	}

	private static WiFiCommands wifiCmds() {
		return OsObjects.factory().wifiCmds();
	}

	// ------------------------------------------------------------------------------------------
	// Connection modes
	// ------------------------------------------------------------------------------------------

	/**
	 * A client asks for the automatic mode (on) or the monitor mode (off): the request is kept,
	 * then SingleServiceContext picks the client mode by its priorities and applies it.
	 */
	@Override
	public void setAutoMode(boolean onOff) {
		LOG.i("BasicCmdsImpl.setAutoMode ", onOff);
		SingleServiceContext.settingChanger().setLastClientModeRequestedByApi(
				onOff ? ProvisionClientMode.ACTIVE_MODE : ProvisionClientMode.MONITOR_MODE);
		SingleServiceContext.getInstance().setNextClientModeInCM();
	}

	/**
	 * Brings the engine's connection mode in line with the client mode in the preferences: monitor
	 * for MONITOR_MODE, otherwise automatic (for the screen's state) unless the engine is already
	 * in an automatic or foreign mode. The core, the engine's listeners and the clients are told
	 * the mode in force, also when it stays.
	 */
	@Override
	public void notifyConnectionModeStatus() {
		if (!engineRuns("notifyConnectionModeStatus")) {
			return;
		}
		boolean monitor = ProvisionClientMode.MONITOR_MODE.equals(EnginePrefs.getInstance().monitorMode());
		BaseConnectionMode curr = m_engCtx.currConnMode();
		boolean currIsMonitor = curr != null && curr.type() == WeFiConnectionModeType.MONITOR;
		if (monitor && !currIsMonitor) {
			m_engCtx.setNextConnMode(new MonitorConnectionMode(m_engCtx));
		} else if (!monitor && (curr == null || currIsMonitor)) {
			if (m_engCtx.osState().screenIsOn()) {
				m_engCtx.setNextConnMode(new AutoOnScreenOnConnectionMode(m_engCtx, true));
			} else {
				m_engCtx.setNextConnMode(new AutoOnScreenOffConnectionMode(m_engCtx));
			}
		} else {
			m_engCtx.notifyConnectionMode(true);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Wi-Fi
	// ------------------------------------------------------------------------------------------

	@Override
	public void refreshScan() {
		if (!engineRuns("refreshScan")) {
			return;
		}
		wifiCmds().scan();
		m_engCtx.currConnMode().refreshScanByUser();
	}

	@Override
	public void setFilterScanList(List<WeFiAPInfo> apList) {
		if (!engineRuns("setFilterScanList")) {
			return;
		}
		m_engCtx.apMan().setFilterScanList(apList);
	}

	@Override
	public void connect(WeFiAPInfo info, String password, boolean isByUser) {
		if (!engineRuns("connect")) {
			return;
		}
		m_engCtx.currConnMode().onConnectRequest(info, password, isByUser);
	}

	@Override
	public void disconnect() {
		if (!engineRuns("disconnect")) {
			return;
		}
		wifiCmds().disableNetworkAndDisconnect();
	}

	@Override
	public void setWiFi(boolean onOff) {
		LOG.i("BasicCmdsImpl.setWiFi ", onOff);
		if (onOff) {
			wifiCmds().turnOn();
		} else {
			wifiCmds().turnOff();
		}
	}

	/**
	 * The user forgets the network: its profile is removed.
	 */
	@Override
	public void forgetAP(WeFiAPInfo info) {
		if (!engineRuns("forgetAP")) {
			return;
		}
		m_engCtx.apMan().forgetAP(info, true);
	}

	/**
	 * Removes the device's profiles of the given type: the open ones only, or all of them.
	 */
	@Override
	public void removeProfiles(RemoveProfilesType type) {
		LOG.i("BasicCmdsImpl.removeProfiles ", type);
		wifiCmds().removeAllNetworks(type == RemoveProfilesType.ALL_PROFILES, true);
	}

	@Override
	public List<WifiConfiguration> getProfilesList() {
		return wifiCmds().getConfiguredNets();
	}

	/**
	 * The user's preference for a network (e.g. blacklisted) goes to the core, which then keeps a
	 * blacklisted network out of the automatic choice, and to the current mode.
	 */
	@Override
	public void setUserPreference(WeFiSpotPreference prefs) {
		if (!engineRuns("setUserPreference")) {
			return;
		}
		m_engCtx.cpBridge().setUserPreference(prefs);
		m_engCtx.currConnMode().onSetUserPreference(prefs);
	}

	// ------------------------------------------------------------------------------------------
	// Core
	// ------------------------------------------------------------------------------------------

	@Override
	public void ForceServerTalk() {
		if (!engineRuns("ForceServerTalk")) {
			return;
		}
		try {
			m_engCtx.cpBridge().ForceServerTalk();
		} catch (WfException e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void ForceWisprLogin() {
		if (!engineRuns("ForceWisprLogin")) {
			return;
		}
		m_engCtx.cpBridge().ForceWisprLogin();
	}

	@Override
	public void doInternetTest() {
		if (!engineRuns("doInternetTest")) {
			return;
		}
		m_engCtx.cpBridge().doInternetTest();
	}

	@Override
	public void notifyNotificationCleared() {
		if (!engineRuns("notifyNotificationCleared")) {
			return;
		}
		m_engCtx.cpBridge().notifyNotificationCleared();
	}

	@Override
	public void notifySpocDisplayed() {
		if (!engineRuns("notifySpocDisplayed")) {
			return;
		}
		m_engCtx.cpBridge().SpocDisplayed();
	}

	/**
	 * The server's notification was removed: the core is told as of a cleared notification.
	 */
	@Override
	public void onOpaNotifRemoved() {
		notifyNotificationCleared();
	}

	@Override
	public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin) {
		if (!engineRuns("saveRealmCredentials")) {
			return;
		}
		try {
			m_engCtx.cpBridge().saveRealmCredentials(realmId, userName, password, autoLogin);
		} catch (WfException e) {
			ErrorReportsMngr.errorReport(e, "realm=", realmId);
		}
	}

	/**
	 * The realms the core knows go to the current mode and to the clients.
	 */
	@Override
	public void requestRealmsList() {
		if (!engineRuns("requestRealmsList")) {
			return;
		}
		ArrayList<WeFiOpnRealmInfo> realms = new ArrayList<WeFiOpnRealmInfo>();
		for (WfOpnRealmItf realm : m_engCtx.cpBridge().getRealms()) {
			realms.add(m_engCtx.cpBridge().getRealmInfo(realm.GetId()));
		}
		m_engCtx.currConnMode().onRealmListUpdate(realms);
		CallbackAction.toClients(WeFiCallbackBitFlags.onRealmListUpdate, callback -> callback.onRealmListUpdate(realms));
	}

	/**
	 * The user's network preferences that the core keeps go to the current mode and to the clients.
	 */
	@Override
	public void getPreferncesList() {
		if (!engineRuns("getPreferncesList")) {
			return;
		}
		ArrayList<WeFiSpotPreference> prefs = new ArrayList<WeFiSpotPreference>();
		for (WfSpotPreferenceItf pref : m_engCtx.cpBridge().GetAllPreferences()) {
			prefs.add(CrossConversion.fromWfSpotPreferenceItf(pref));
		}
		m_engCtx.currConnMode().onPreferncesListUpdate(prefs);
		CallbackAction.toClients(null, callback -> callback.onPrefListUpdate(prefs));
	}

	@Override
	public void findWifi(WeANDSFSearchFilter wantedWifiCriteria, SdkClient sdkClient, boolean mustKeepSorted)
			throws Exception {
		if (!engineRuns("findWifi")) {
			throw new IllegalStateException("the engine does not run");
		}
		m_engCtx.cpBridge().findWifi(wantedWifiCriteria, sdkClient, mustKeepSorted);
	}

	@Override
	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest apRequest) {
		if (!engineRuns("retrieveNetworkInfo")) {
			return null;
		}
		return m_engCtx.cpBridge().retrieveNetworkInfo(apRequest);
	}

	@Override
	public List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> newNetworksList) {
		if (!engineRuns("prioritizeNetworks")) {
			return newNetworksList;
		}
		return m_engCtx.cpBridge().prioritizeNetworks(newNetworksList);
	}

	@Override
	public long getLastCacheUpdateTime() {
		if (!engineRuns("getLastCacheUpdateTime")) {
			return 0;
		}
		return m_engCtx.cpBridge().getLastCacheUpdateTime();
	}

	// ------------------------------------------------------------------------------------------
	// Location
	// ------------------------------------------------------------------------------------------

	@Override
	public void requestLocation() {
		if (!engineRuns("requestLocation")) {
			return;
		}
		m_engCtx.locationDetector().acquireCurrentLocation();
	}

	/**
	 * From now on the location detector reports the given location in place of the device's.
	 */
	@Override
	public void setMockCellLocation(WeFiLocation wfLocation) {
		if (!engineRuns("setMockCellLocation")) {
			return;
		}
		m_engCtx.locationDetector().setMockLocation(wfLocation);
		m_engCtx.locationDetector().acquireCurrentLocation();
	}

	// ------------------------------------------------------------------------------------------
	// UGM
	// ------------------------------------------------------------------------------------------

	/**
	 * The user tagged a network (affinity, venue): the network is looked up by the request's BSSID
	 * among the APs of the last scan, its affinity is set, and UgmManager reports and posts the
	 * tag; the current mode is told when it is done.
	 */
	@Override
	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest request, WeFiApAffinity affinity,
			WeANDSFUgmCategory category, UgmDialogType dialogType) {
		if (!engineRuns("ugmVenueWebUpdate")) {
			return;
		}
		byte[] bssidBytes = request.getBssid();
		Bssid bssid = new Bssid(bssidBytes, bssidBytes.length);
		AccessPointItf found = null;
		for (AccessPointItf ap : m_engCtx.apMan().apList()) {
			if (bssid.equals(ap.GetBssid())) {
				found = ap;
				break;
			}
		}
		if (found == null) {
			LOG.w("BasicCmdsImpl.ugmVenueWebUpdate: no AP in the scan for ", request.getSsid(), " ", bssid);
			return;
		}
		// UgmManager keeps the AP as it was before the tag, to retry while the core's AP differs from it
		WeFiAPInfo apInfo = CrossConversion.fromAccessPointItf(found);
		m_engCtx.apMan().setAffinity(CrossConversion.fromAccessPointItf(found), affinity);
		m_engCtx.ugmManager().ugmVenueWebUpdate(apInfo, affinity, dialogType, category, m_ugmObserver);
	}

	/** Tells the connection mode that is current when a tag is done. */
	private final UgmObserverItf m_ugmObserver = new UgmObserverItf() {
		@Override
		public void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat,
				WeFiApAffinity affinity) {
			m_engCtx.currConnMode().onUGMUpdateFinished(tagSuccessfully, activeAP, newCat, affinity);
		}
	};

	// ------------------------------------------------------------------------------------------
	// Settings, statistics, apps
	// ------------------------------------------------------------------------------------------

	@Override
	public IWefiSettingChanger getSettingChanger() {
		return SingleServiceContext.settingChanger();
	}

	@Override
	public void setProperty(SettingsProperties property, WeFiSettingsData newValue) {
		SingleServiceContext.settingChanger().setProperty(property, newValue);
		EngineContext.sendSettings(property);
		if (m_engCtx != null) {
			m_engCtx.currConnMode().onSettingsChanged(property, newValue);
			m_engCtx.cpBridge().setLoggingLevel(SingleServiceContext.settingChanger().getRealTimeCrossLogLevel());
		}
	}

	/**
	 * The notifications to show (open, hotspot, captive, connected networks) go back to the
	 * build's defaults.
	 */
	@Override
	public void setDefaultNotifSettings() {
		IWefiSettingChanger settings = SingleServiceContext.settingChanger();
		WeFiPrefsDefaults dflt = WeFiPrefsDefaults.getInstance();
		settings.setWfShowOpenNetworkNotif(dflt.engine_getShowOpenNetworksAvlNotification());
		settings.setWfShowOpnNetworkNotif(dflt.engine_getShowOpnNetworksAvlNotification());
		settings.setWfShowCaptiveNetworkNotif(dflt.engine_getShowCaptiveNetworksAvlNotification());
		settings.setWfShowConnectedWiFiNotif(dflt.engine_getShowConnectedWiFiNotification());
		EngineContext.sendSettings(SettingsProperties.ALL_SETTINGS);
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF event) {
		if (!engineRuns("sendStatisticsEvent")) {
			return;
		}
		m_engCtx.currConnMode().sendStatisticsEvent(event);
	}

	/**
	 * An app was installed, removed or upgraded: the engine's listeners are told.
	 */
	@Override
	public void onAppChangeAction(WeFiAppChange type, String packageName) {
		LOG.i("BasicCmdsImpl.onAppChangeAction ", type, " ", packageName);
		SingleServiceContext.getInstance().engineEvntsLstnr().onAppChangeAction(type, packageName);
	}

	/**
	 * Adds value to the counter of the given name for the given key (the calling app's key) and
	 * returns its new total. The counters are kept in the home folder.
	 */
	@Override
	public synchronized long updateCustomCounter(String counterName, String key, WeANDSFCounterOperation operation,
			long value) {
		File file = new File(SingleWeFiApp.getInstance().getHomeDir(), CUSTOM_COUNTERS_FILE_NAME);
		@SuppressWarnings("unchecked")
		HashMap<String, Long> counters = file.exists()
				? (HashMap<String, Long>) GsonConvert.readObjectFromFile(file, CUSTOM_COUNTERS_TYPE) : null;
		if (counters == null) {
			counters = new HashMap<String, Long>();
		}
		String counterKey = key + "/" + counterName;
		Long old = counters.get(counterKey);
		long total = (old != null ? old : 0) + value;
		counters.put(counterKey, total);
		GsonConvert.saveObjectToFile(file, counters);
		LOG.d("BasicCmdsImpl.updateCustomCounter ", counterKey, " ", operation, " ", value, " -> ", total);
		return total;
	}

	// ------------------------------------------------------------------------------------------
	// State as JSON
	// ------------------------------------------------------------------------------------------

	/**
	 * The engine's technical state: its mode, the Wi-Fi state, the active AP and whether it stays
	 * on the cell connection.
	 */
	@Override
	public String getWeFiTechStateAsJson() {
		HashMap<String, Object> state = new HashMap<String, Object>();
		state.put("initialized", isInitialized());
		if (m_engCtx != null) {
			BaseConnectionMode mode = m_engCtx.currConnMode();
			state.put("connectionMode", mode != null ? mode.type().name() : null);
			state.put("wifiState", String.valueOf(m_engCtx.osState().wifiState()));
			state.put("activeAp", String.valueOf(m_engCtx.apMan().activeAp()));
			state.put("stayingOnCell", m_engCtx.engineState().stayingOnCell());
		}
		return GsonConvert.writeToJson(state);
	}

	/**
	 * The traffic the engine measured on Wi-Fi and on the mobile connection.
	 */
	@Override
	public String getMeasurementsAsJson() {
		HashMap<String, String> measurements = new HashMap<String, String>();
		if (m_engCtx != null) {
			m_engCtx.readInterfaceTrafficInfo();
			for (WeFiDataConnectionType type : WeFiDataConnectionType.values()) {
				measurements.put(type.name(), m_engCtx.engineState().getTrafficData(type).toString());
			}
		}
		return GsonConvert.writeToJson(measurements);
	}

	// ------------------------------------------------------------------------------------------
	// Files
	// ------------------------------------------------------------------------------------------

	/**
	 * The files of the engine's home folder, as paths below it.
	 */
	@Override
	public List<String> getFileList() {
		List<String> files = new ArrayList<String>();
		String home = SingleWeFiApp.getInstance().getHomeDir();
		listFiles(new File(home), home, files);
		return files;
	}

	private static void listFiles(File dir, String root, List<String> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				listFiles(child, root, files);
			} else {
				files.add(child.getAbsolutePath().substring(root.length()));
			}
		}
	}

	/**
	 * Copies a file of the home folder (a path that getFileList gave) to the external storage,
	 * and, unless copyOnly, opens it there for viewing.
	 */
	@Override
	public void openFile(String fileName, boolean copyOnly) {
		File home = new File(SingleWeFiApp.getInstance().getHomeDir());
		File src = new File(home, fileName);
		File dst = new File(WeFiUtil.getExternalStorage(), src.getName());
		try {
			if (!src.getCanonicalPath().startsWith(home.getCanonicalPath() + File.separator)) {
				LOG.w("BasicCmdsImpl.openFile: not a file of the home folder: ", fileName);
				return;
			}
			copyFile(src, dst);
		} catch (IOException e) {
			ErrorReportsMngr.errorReport(e, "file=", fileName);
			return;
		}
		LOG.i("BasicCmdsImpl.openFile: copied ", src, " to ", dst);
		if (!copyOnly) {
			Intent view = new Intent(Intent.ACTION_VIEW);
			view.setDataAndType(Uri.fromFile(dst), "text/plain");
			view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app().startActivity(view);
		}
	}

	private static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Offers the current log file by mail (the device's send chooser).
	 */
	@Override
	public void sendLogMail() {
		File log = ZipedFileLogger.getCurrentLogFile();
		if (log == null || !log.exists()) {
			LOG.w("BasicCmdsImpl.sendLogMail: no log file");
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, "WeFi log " + WeFiVersionManager.weFiVer());
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(log));
		Intent chooser = Intent.createChooser(send, "Send log");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app().startActivity(chooser);
	}

	// ------------------------------------------------------------------------------------------
	// Process
	// ------------------------------------------------------------------------------------------

	/**
	 * The current mode undoes what it did to the device's networks, the listeners hear of the
	 * quit, the core stops, a cache reset that asked for the quit erases the cache, the engine's
	 * service is stopped and the engine process ends.
	 */
	@Override
	public void quitWeFi() {
		LOG.i("BasicCmdsImpl.quitWeFi");
		if (m_engCtx != null) {
			m_engCtx.currConnMode().onWeFiQuit();
			SingleServiceContext.getInstance().engineEvntsLstnr().onQuit(EngineContext.extendedState());
			m_engCtx.cpBridge().stop();
		}
		EngineQuit.eraseCache();
		SingleWeFiApp.startEngineService(false, app());
		killWeFiProcess();
	}

	@Override
	public void killWeFiProcess() {
		LOG.i("BasicCmdsImpl.killWeFiProcess");
		Process.killProcess(Process.myPid());
	}

	/**
	 * The engine's service runs in the foreground, showing the client's notification.
	 */
	@Override
	public void startForegroundService(Notification userNotification) {
		SdkService service = SdkService.getInstance();
		if (service == null) {
			LOG.w("BasicCmdsImpl.startForegroundService: the service does not run");
			return;
		}
		service.startForeground(FOREGROUND_NOTIF_ID, userNotification);
	}

	@Override
	public void stopForegroundService() {
		SdkService service = SdkService.getInstance();
		if (service != null) {
			service.stopForeground(true);
		}
	}
}
