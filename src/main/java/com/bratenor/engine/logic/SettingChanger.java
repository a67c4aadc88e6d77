package com.bratenor.engine.logic;

import com.bratenor.core.CoreFactory;
import com.bratenor.engine.ServiceCmds;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.logger.WfLog;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.xcpt.WfException;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's settings (IWefiSettingChanger), in the engine process: the engine's own values in
 * EnginePrefs, the values the core and the server share (the Wf* ones, the servers of the core) in
 * the cross-platform config tree (CrossConfig). setProperty takes one value (or all of them, for
 * ALL_SETTINGS) of a WeFiSettingsData that a client sent, then tells the registered listeners.
 */
public class SettingChanger implements IWefiSettingChanger {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

	private final CopyOnWriteArrayList<SettingChangeLstnrItf> m_lstnrs = new CopyOnWriteArrayList<SettingChangeLstnrItf>();

	private static EnginePrefs prefs() {
		return (EnginePrefs) EnginePrefs.getInstance();
	}

	private static CrossConfig cross() {
		return CrossConfig.unique();
	}

	/** The settings are kept in this process, so they can be read at any time. */
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf) {
		m_lstnrs.addIfAbsent(settingChangeLstnrItf);
	}

	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf) {
		m_lstnrs.remove(settingChangeLstnrItf);
	}

	/**
	 * Sets the value of pro that newData holds; ALL_SETTINGS sets every value of newData.
	 *
	 * @return false if a value could not be stored
	 */
	@Override
	public boolean setProperty(SettingsProperties pro, WeFiSettingsData d) {
		boolean all = SettingsProperties.ALL_SETTINGS.equals(pro);
		boolean ok = true;
		LOG.d("SettingChanger.setProperty ", pro);
		if (all || pro == SettingsProperties.LOG_LEVEL) setMinLogLevel(d.getLogLevel());
		if (all || pro == SettingsProperties.CRASH_SERVER_URL) setCrashServerUrl(d.getCrashServerUrl());
		if (all || pro == SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API) setLastClientModeRequestedByApi(d.getLastClientModeRequestedByApi());
		if (all || pro == SettingsProperties.CLIENT_MODE) setMonitorMode(d.getClientMode());
		if (all || pro == SettingsProperties.CROSS_WfApproveOpenNetworksEnabled) ok &= setWfApproveOpenNetworksEnabled(d.isApproveOpenNetwrorks());
		if (all || pro == SettingsProperties.WATCHDOG_ENABLED) setWatchDogEnable(d.isWatchdogEnable());
		if (all || pro == SettingsProperties.CROSS_LOG_LEVEL) setCrossLogLevel(d.getCrossLogLevel());
		if (all || pro == SettingsProperties.CP_USE_EXTERNAL_STORAGE) setCpUseExternalStorage(d.isCpUseExternalStorage());
		if (all || pro == SettingsProperties.MAX_PROFILES) setMaxProfiles(d.getMaxProfiles());
		if (all || pro == SettingsProperties.USE_ZIPPED_FILE_LOGGER) setUseZipedFileLogger(d.isUseZipedFileLogger());
		if (all || pro == SettingsProperties.TURN_WIFI_ON_STARTUP) ok &= setWfTurnWiFiOnStartup(d.getTurnWifiOn());
		if (all || pro == SettingsProperties.CONNECTIVITY_SERVER_URL) ok &= initConnectivityServer(d.getConnectivityServerUrl());
		if (all || pro == SettingsProperties.SOCIAL_SERVER_URL) setSocialServerUrl(d.getSocialServerUrl());
		if (all || pro == SettingsProperties.FIND_WIFI_SERVER_URL) ok &= cross().setFindWiFiWebServerUrl(d.getFindWifiServerUrl());
		if (all || pro == SettingsProperties.ENABLE_TOAST) enableToasts(d.isEnableToast());
		if (all || pro == SettingsProperties.DIAGNOSTIC_MODE_ENABLE) setDiagnosticMode(d.isDiagnosticModeEnable());
		if (all || pro == SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES) setDiagnosticDurationInMinutes(d.getDiagnosticDurationInMinutes());
		if (all || pro == SettingsProperties.CUR_INET_NOTIF) setCurInetNotif(d.getCurInetNotif());
		if (all || pro == SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled) ok &= setWfAutomaticWiFiOnEnabled(d.getWfAutomaticWiFiOnEnabled());
		if (all || pro == SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation) ok &= setWfSwitchWiFiFavoriteLocation(d.getWfSwitchWiFiFavoriteLocation());
		if (all || pro == SettingsProperties.CROSS_WfSwitchWiFiPluggedIn) ok &= setWfSwitchWiFiPluggedIn(d.getWfSwitchWiFiPluggedIn());
		if (all || pro == SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes) ok &= setWfSwitchWiFiSuspendMinutes(d.getWfSwitchWiFiSuspendMinutes());
		if (all || pro == SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto) ok &= setWfSwitchWiFiOnSuspendMinutesAuto(d.getWfSwitchWiFiOnSuspendMinutesAuto());
		if (all || pro == SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto) ok &= setWfSwitchWiFiOffSuspendMinutesAuto(d.getWfSwitchWiFiOffSuspendMinutesAuto());
		if (all || pro == SettingsProperties.CROSS_WfSPOCSettingEnabled) setWfSPOCSettingEnabled(d.getWfSPOCSettingEnabled());
		if (all || pro == SettingsProperties.CROSS_WfBehaviorFileMaxItems) ok &= setWfBehaviorFileMaxItems(d.getWfBehaviorFileMaxItems());
		if (all || pro == SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent) ok &= setWfBehaviorFileAlmostFullPercent(d.getWfBehaviorFileAlmostFullPercent());
		if (all || pro == SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes) ok &= setWfBehaviorMaxSeesionMinutes(d.getWfBehaviorMaxSeesionMinutes());
		if (all || pro == SettingsProperties.CROSS_WfWifiNotMovingSeconds) ok &= setWfWifiNotMovingSeconds(d.getWfWifiNotMovingSeconds());
		if (all || pro == SettingsProperties.CROSS_WfWifiNotMovingMeters) ok &= setWfWifiNotMovingMeters(d.getWfWifiNotMovingMeters());
		if (all || pro == SettingsProperties.CROSS_WfWifiSecondsAfterExhausted) ok &= setWfWifiSecondsAfterExhausted(d.getWfWifiSecondsAfterExhausted());
		if (all || pro == SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging) ok &= setWfWifiMinBatteryWhileCharging(d.getWfWifiMinBatteryWhileCharging());
		if (all || pro == SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging) ok &= setWfWifiMinBatteryWhileNotCharging(d.getWfWifiMinBatteryWhileNotCharging());
		if (all || pro == SettingsProperties.CROSS_WfWifiMetersFromAutoOff) ok &= setWfWifiMetersFromAutoOff(d.getWfWifiMetersFromAutoOff());
		if (all || pro == SettingsProperties.WEFI_ON_STARTUP) ok &= setWeFiOnStartup(d.getWeFiOnStartup());
		if (all || pro == SettingsProperties.PLAY_SOUND) ok &= setPlaySound(d.getPlaySound());
		if (all || pro == SettingsProperties.QUIT_BUTTON_WAS_PRESSED) setQuitButtonWasPressed(d.isQuitButtonWasPressed());
		if (all || pro == SettingsProperties.ENABLE_QUIT_MENU) setEnableQuitMenu(d.getEnableQuitMenu());
		if (all || pro == SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON) ok &= setTrafficMeasureTimeoutScreenOn(d.getTrafficMeasureTimeoutScreenOn());
		if (all || pro == SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF) ok &= setTrafficMeasureTimeoutScreenOff(d.getTrafficMeasureTimeoutScreenOff());
		if (all || pro == SettingsProperties.SHOW_OPEN_NETWORK_NOTIF) ok &= setWfShowOpenNetworkNotif(d.getWfShowOpenNetworkNotif());
		if (all || pro == SettingsProperties.SHOW_OPN_NETWORK_NOTIF) ok &= setWfShowOpnNetworkNotif(d.getWfShowOpnNetworkNotif());
		if (all || pro == SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF) ok &= setWfShowCaptiveNetworkNotif(d.getWfShowCaptiveNetworkNotif());
		if (all || pro == SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF) ok &= setWfShowConnectedWiFiNotif(d.getWfShowConnectedWiFiNotif());
		if (all || pro == SettingsProperties.SHOW_UGM_NOTIF) ok &= setWfShowUgmNotif(d.getWfShowUgmNotif());
		if (all || pro == SettingsProperties.UXT_CREATION_INTERVAL) ok &= setWfUxtCreationInterval(d.getWfUxtCreationInterval());
		if (all || pro == SettingsProperties.CLEAR_NOTIFICATION_INTERVAL) ok &= setWfClearNotificationInterval(d.getWfClearNotificationInterval());
		if (all || pro == SettingsProperties.CROSS_WfServerTalkAlwaysTalk) ok &= setWfServerTalkAlwaysTalk(d.getWfServerTalkAlwaysTalk());
		if (all || pro == SettingsProperties.CROSS_WfServerTalkOnLocationChange) ok &= setWfServerTalkOnLocationChange(d.getWfServerTalkOnLocationChange());
		if (all || pro == SettingsProperties.CROSS_WfServerTalkOnFirstLocation) ok &= setWfServerTalkOnFirstLocation(d.getWfServerTalkOnFirstLocation());
		if (all || pro == SettingsProperties.CROSS_WfServiceDetactionExtraLogs) ok &= setWfServiceDetactionExtraLogs(d.isWfServiceDetactionExtraLogs());
		if (all || pro == SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API) setLastBatteryOptRequestedByApi(d.getLastBatteryOptRequestedByApi());
		if (all || pro == SettingsProperties.SHOW_CREDENTIALS_DIALOG) setShowCredentialsDialog(d.getShowCredentialsDialog());
		if (all || pro == SettingsProperties.SEND_CROSS_INTERNAL_LOGS) ok &= setSendCrossInternalLogs(d.getSendCrossInternalLogs());
		for (SettingChangeLstnrItf lstnr : m_lstnrs) lstnr.onSettingsChanged(pro, new WeFiSettingsData(this));
		return ok;
	}

	@Override
	public ProvisionClientMode monitorMode() {
		return prefs().monitorMode();
	}

	/**
	 * Stores the client mode, then lets the engine and its clients know the mode in force.
	 */
	@Override
	public void setMonitorMode(ProvisionClientMode monMode) {
		prefs().setMonitorMode(monMode);
		LOG.i("SettingChanger.setMonitorMode ", monMode);
		SingleWeFiApp app = SingleWeFiApp.getInstance();
		if (app != null && app.cmds() instanceof ServiceCmds) {
			((ServiceCmds) app.cmds()).notifyConnectionModeStatus();
		}
	}

	@Override public boolean getWfApproveOpenNetworksEnabled() { return cross().getApproveOpenNetworksEnabled(); }
	@Override public boolean setWfApproveOpenNetworksEnabled(boolean newValue) { return cross().setApproveOpenNetworksEnabled(newValue); }
	@Override public boolean getWatchDogEnabled() { return prefs().getWatchDogEnabled(); }
	@Override public void setWatchDogEnable(boolean newVal) { prefs().setWatchDogEnabled(newVal); }
	@Override public boolean getWatchDogAlarmEnabled() { return prefs().getWatchDogAlarmEnabled(); }
	@Override public void setWatchDogAlarmEnable(boolean newVal) { prefs().setWatchDogAlarmEnabled(newVal); }
	@Override public int getMinLogLevel() { return prefs().getMinLogLevel(); }

	/** Stores the level and applies it to this process's logs. */
	@Override
	public void setMinLogLevel(int newMinLevel) {
		prefs().setMinLogLevel(newMinLevel);
		LoggerWrapper.setMinLogLevel(newMinLevel);
	}

	@Override public int getRealTimeCrossLogLevel() { return prefs().getCrossLogLevel(); }
	@Override public void setCrossLogLevel(int newMinLevel) { prefs().setCrossLogLevel(newMinLevel); }
	@Override public boolean getCpUseExternalStorage() { return prefs().getCpUseExternalStorage(); }
	@Override public void setCpUseExternalStorage(boolean useExternal) { prefs().setCpUseExternalStorage(useExternal); }
	@Override public int getMaxProfiles() { return prefs().getMaxProfiles(); }
	@Override public void setMaxProfiles(int maxProfiles) { prefs().setMaxProfiles(maxProfiles); }
	@Override public boolean getUseZipedFileLogger() { return prefs().getUseZipedFileLogger(); }
	/** Stores the choice and turns this process's zipped log files on or off. */
	@Override
	public void setUseZipedFileLogger(boolean useZip) {
		prefs().setUseZipedFileLogger(useZip);
		LOG.setFileLogger(useZip);
	}
	@Override public TurnWiFiOnPref getTurnWiFiOnStartup() { return cross().getTurnWiFiOnStartup(); }
	@Override public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) { return cross().setTurnWiFiOnStartup(newSetting); }
	@Override public String getConnectivityServerUrl() { return prefs().getConnectivityServerUrl(); }

	/** The app server's host, in the config's default server (its port back to the default). */
	@Override
	public void setConnectivityServerUrl(String connectivyServerUrl) {
		initConnectivityServer(connectivyServerUrl);
	}

	private static boolean initConnectivityServer(String connectivyServerUrl) {
		try {
			cross().initConnectivityServer(connectivyServerUrl);
			return true;
		} catch (WfException e) {
			LOG.e("SettingChanger.setConnectivityServerUrl failed: ", e);
			return false;
		}
	}

	@Override public String getSocialServerUrl() { return prefs().getSocialServerUrl(); }
	@Override public void setSocialServerUrl(String socialServerUrl) { prefs().setSocialServerUrl(socialServerUrl); }
	@Override public String getCrashServerUrl() { return prefs().getCrashServerUrl(); }
	@Override public void setCrashServerUrl(String url) { prefs().setCrashServerUrl(url); }
	@Override public String getFindWifiServerUrl() { return prefs().getFindWifiServerUrl(); }
	@Override public void setFindWifiServerUrl(String url) { cross().setFindWiFiWebServerUrl(url); }
	@Override public boolean getToastsEnabled() { return prefs().getToastsEnabled(); }
	@Override public void enableToasts(boolean enabled) { prefs().setToastsEnabled(enabled); }
	@Override public boolean getDiagnosticMode() { return prefs().getDiagnosticMode(); }
	@Override public void setDiagnosticMode(boolean set) { prefs().setDiagnosticMode(set); }
	@Override public String getDiagnosticDurationInMinutes() { return prefs().getDiagnosticDurationInMinutes(); }
	@Override public void setDiagnosticDurationInMinutes(String duration) { prefs().setDiagnosticDurationInMinutes(duration); }
	@Override public void setCurInetNotif(String curInetNotif) { prefs().setCurInetNotif(curInetNotif); }
	@Override public String getCurInetNotif() { return prefs().getCurInetNotif(); }
	@Override public boolean getWeFiOnStartup() { return prefs().getWeFiOnStartup(); }
	@Override public boolean setWeFiOnStartup(boolean on) { return prefs().setWeFiOnStartup(on); }
	@Override public boolean playSound() { return prefs().playSound(); }
	@Override public boolean setPlaySound(boolean newState) { return prefs().setPlaySound(newState); }
	@Override public boolean isQuitButtonWasPressed() { return prefs().isQuitButtonWasPressed(); }
	@Override public void setQuitButtonWasPressed(boolean quitButtonWasPressed) { prefs().setQuitButtonWasPressed(quitButtonWasPressed); }
	@Override public ProvisionClientMode getLastClientModeRequestedByApi() { return prefs().getLastClientModeRequestedByApi(); }
	@Override public void setLastClientModeRequestedByApi(ProvisionClientMode mode) { prefs().setLastClientModeRequestedByApi(mode); }
	@Override public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() { return prefs().getLastBatteryOptRequestedByApi(); }

	/** Stores the request; ENABLE turns automatic Wi-Fi on and DISABLE turns it off. */
	@Override
	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus status) {
		prefs().setLastBatteryOptRequestedByApi(status);
		if (status != BatteryOptimizationStatus.DONT_CARE) {
			setWfAutomaticWiFiOnEnabled(status == BatteryOptimizationStatus.ENABLE);
		}
	}

	@Override public boolean getWfAutomaticWiFiOnEnabled() { return cross().getAutomaticWiFiOnEnabled(); }
	@Override public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) { return cross().setAutomaticWiFiOnEnabled(enabled); }
	@Override public boolean getWfSwitchWiFiFavoriteLocation() { return cross().getSwitchWiFiFavoriteLocation(); }
	@Override public boolean setWfSwitchWiFiFavoriteLocation(boolean val) { return cross().setSwitchWiFiFavoriteLocation(val); }
	@Override public boolean getWfSwitchWiFiPluggedIn() { return cross().getSwitchWiFiPluggedIn(); }
	@Override public boolean setWfSwitchWiFiPluggedIn(boolean val) { return cross().setSwitchWiFiPluggedIn(val); }
	@Override public int getWfSwitchWiFiSuspendMinutes() { return cross().getSwitchWiFiSuspendMinutes(); }
	@Override public boolean setWfSwitchWiFiSuspendMinutes(int val) { return cross().setSwitchWiFiSuspendMinutes(val); }
	@Override public int getWfSwitchWiFiOnSuspendMinutesAuto() { return cross().getSwitchWiFiOnSuspendMinutesAuto(); }
	@Override public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) { return cross().setSwitchWiFiOnSuspendMinutesAuto(val); }
	@Override public boolean getWfSPOCSettingEnabled() { return cross().getSPOCSettingEnabled(); }
	@Override public void setWfSPOCSettingEnabled(boolean suggestOffload) { cross().setSPOCSettingEnabled(suggestOffload); }
	@Override public int getWfBehaviorFileMaxItems() { return cross().getBehaviorFileMaxItems(); }
	@Override public boolean setWfBehaviorFileMaxItems(int val) { return cross().setBehaviorFileMaxItems(val); }
	@Override public int getWfBehaviorFileAlmostFullPercent() { return cross().getBehaviorFileAlmostFullPercent(); }
	@Override public boolean setWfBehaviorFileAlmostFullPercent(int val) { return cross().setBehaviorFileAlmostFullPercent(val); }
	@Override public int getWfSwitchWiFiOffSuspendMinutesAuto() { return cross().getSwitchWiFiOffSuspendMinutesAuto(); }
	@Override public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) { return cross().setSwitchWiFiOffSuspendMinutesAuto(val); }
	@Override public int getWfWifiNotMovingSeconds() { return cross().getNotMovingSeconds(); }
	@Override public boolean setWfWifiNotMovingSeconds(int val) { return cross().setNotMovingSeconds(val); }
	@Override public int getWfWifiNotMovingMeters() { return cross().getNotMovingMeters(); }
	@Override public boolean setWfWifiNotMovingMeters(int val) { return cross().setNotMovingMeters(val); }
	@Override public int getWfWifiSecondsAfterExhausted() { return cross().getWifiOffSecondsAfterExhausted(); }
	@Override public boolean setWfWifiSecondsAfterExhausted(int val) { return cross().setWifiOffSecondsAfterExhausted(val); }
	@Override public int getWfWifiMinBatteryWhileCharging() { return cross().getSwitchWiFiMinBatteryWhileCharging(); }
	@Override public boolean setWfWifiMinBatteryWhileCharging(int val) { return cross().setSwitchWiFiMinBatteryWhileCharging(val); }
	@Override public int getWfWifiMinBatteryWhileNotCharging() { return cross().getSwitchWiFiMinBatteryWhileNotCharging(); }
	@Override public boolean setWfWifiMinBatteryWhileNotCharging(int val) { return cross().setSwitchWiFiMinBatteryWhileNotCharging(val); }
	@Override public int getWfWifiMetersFromAutoOff() { return cross().getMetersFromAutoWifiOff(); }
	@Override public boolean setWfWifiMetersFromAutoOff(int val) { return cross().setMetersFromAutoWifiOff(val); }
	@Override public int getWfShowOpenNetworkNotif() { return cross().getShowOpenNetworkNotif(); }
	@Override public boolean setWfShowOpenNetworkNotif(int toShow) { return cross().setShowOpenNetworkNotif(toShow); }
	@Override public int getWfShowOpnNetworkNotif() { return cross().getShowOpnNetworkNotif(); }
	@Override public boolean setWfShowOpnNetworkNotif(int toShow) { return cross().setShowOpnNetworkNotif(toShow); }
	@Override public int getWfShowCaptiveNetworkNotif() { return cross().getShowCaptiveNetworkNotif(); }
	@Override public boolean setWfShowCaptiveNetworkNotif(int toShow) { return cross().setShowCaptiveNetworkNotif(toShow); }
	@Override public int getWfShowConnectedWiFiNotif() { return cross().getShowConnectedWiFiNotif(); }
	@Override public boolean setWfShowConnectedWiFiNotif(int toShow) { return cross().setShowConnectedWiFiNotif(toShow); }
	@Override public int getWfShowUgmNotif() { return cross().getShowUgmNotif(); }
	@Override public boolean setWfShowUgmNotif(int toShow) { return cross().setShowUgmNotif(toShow); }
	@Override public boolean getShowUGMDialogForUserProfiles() { return prefs().getShowUGMDialogForUserProfiles(); }
	@Override public int getWfUxtCreationInterval() { return cross().getWfUtxCreationInterval(); }
	@Override public boolean setWfUxtCreationInterval(int minutes) { return cross().setWfUtxCreationInterval(minutes); }
	@Override public int getWfClearNotificationInterval() { return cross().getWfClearNotificationInterval(); }
	@Override public boolean setWfClearNotificationInterval(int minutes) { return cross().setWfClearNotificationInterval(minutes); }
	@Override public int getWfServerTalkAlwaysTalk() { return cross().getWfServerTalkAlwaysTalk(); }
	@Override public boolean setWfServerTalkAlwaysTalk(int val) { return cross().setWfServerTalkAlwaysTalk(val); }
	@Override public int getWfServerTalkOnLocationChange() { return cross().getWfServerTalkOnLocationChange(); }
	@Override public boolean setWfServerTalkOnLocationChange(int val) { return cross().setWfServerTalkOnLocationChange(val); }
	@Override public int getWfServerTalkOnFirstLocation() { return cross().getWfServerTalkOnFirstLocation(); }
	@Override public boolean setWfServerTalkOnFirstLocation(int val) { return cross().setWfServerTalkOnFirstLocation(val); }
	@Override public int getWfBehaviorMaxSeesionMinutes() { return cross().getWfBehaviorMaxSeesionMinutes(); }
	@Override public boolean setWfBehaviorMaxSeesionMinutes(int val) { return cross().setWfBehaviorMaxSeesionMinutes(val); }
	@Override public boolean getWfServiceDetactionExtraLogs() { return cross().getWfServiceDetactionExtraLogs() != 0; }
	@Override public boolean setWfServiceDetactionExtraLogs(boolean newValue) { return cross().setWfServiceDetactionExtraLogs(newValue ? 1 : 0); }
	@Override public boolean getShowCredentialsDialog() { return prefs().getShowCredentialsDialog(); }
	@Override public void setShowCredentialsDialog(boolean toShow) { prefs().setShowCredentialsDialog(toShow); }
	@Override public boolean getEnableQuitMenu() { return prefs().getEnableQuitMenu(); }
	@Override public void setEnableQuitMenu(boolean newVal) { prefs().setEnableQuitMenu(newVal); }
	@Override public boolean getShowWakeupWifiDisabledNotif() { return prefs().getShowWakeupWifiDisabledNotif(); }
	@Override public void setshowWakeupWifiDisabledNotif(boolean toShow) { prefs().setShowWakeupWifiDisabledNotif(toShow); }
	@Override public int getTrafficMeasureTimeoutScreenOn() { return prefs().getTrafficMeasureTimeoutScreenOn(); }
	@Override public boolean setTrafficMeasureTimeoutScreenOn(int timeout) { return prefs().setTrafficMeasureTimeoutScreenOn(timeout); }
	@Override public int getTrafficMeasureTimeoutScreenOff() { return prefs().getTrafficMeasureTimeoutScreenOff(); }
	@Override public boolean setTrafficMeasureTimeoutScreenOff(int timeout) { return prefs().setTrafficMeasureTimeoutScreenOff(timeout); }
	@Override public boolean getSendCrossInternalLogs() { return prefs().getSendCrossInternalLogs(); }

	/** Stores the choice; while it is on, the core's log lines are also written to the FTP upload's CrossLogs folder. */
	@Override
	public boolean setSendCrossInternalLogs(boolean send) {
		WfLog.mInternalLogsDir = send ? WeFiUtil.getCrossInternalLogsDir(SingleWeFiApp.getInstance().App()) : null;
		return prefs().setSendCrossInternalLogs(send);
	}

	/** Whether the engine's status-bar notification shows, from the current inet notification setting ("0" hides it). */
	@Override
	public NotificationPref getNotifPref() {
		return "0".equals(getCurInetNotif()) ? NotificationPref.NEVER_SHOW : NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
	}

	@Override public String getWefiVersion() { return WeFiVersionManager.weFiVer(); }
	@Override public String getCrossVersion() { return CoreFactory.GetVersionObject().toString(); }
	@Override public ProvisionClientMode getServerProvisionClientMode() { return prefs().getServerProvisionClientMode(); }
	@Override public boolean getWfCarrierAutomaticWiFiOnEnabled() { return cross().getCarrierAutomaticWiFiOnEnabled(); }
}
