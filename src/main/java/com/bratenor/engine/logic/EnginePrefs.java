package com.bratenor.engine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.sql.Timestamp;

/**
 * The engine's preferences (EnginePrefsItf), the engine process's singleton. The engine's own
 * values live in the preferences file "engine_prefs" under the WeFiPrefsDefaults keys, with the
 * WeFiPrefsDefaults values when a key is absent; the values the server and the core share (the Wf*
 * ones, the server ids, the dormant flag) live in the cross-platform config tree (CrossConfig).
 */
public class EnginePrefs extends Prefs implements EnginePrefsItf {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WeFiApplication);

	private static final String PREFS_FILE_NAME = "engine_prefs";

	// keys that WeFiPrefsDefaults does not name
	private static final String KEY_DORMANT_END_TIME = "dormant_end_time";
	private static final String KEY_LAST_CLIENT_MODE_BY_API = "last_client_mode_requested_by_api";
	private static final String KEY_LAST_BATTERY_OPT_BY_API = "last_battery_opt_requested_by_api";
	private static final String KEY_SERVER_PROVISION_CLIENT_MODE = "server_provision_client_mode";
	private static final String KEY_FIRST_RUN_AFTER_INSTALL = "first_run_after_install";
	private static final String KEY_UGM_USER_PROFILES = WeFiPrefsDefaults.engine_getShowUGMDialogForUserProfilesKey();
	private static final String KEY_TECH_APP_ACTIVE = "tech_application_active";
	private static final String KEY_QUIT_IN_PROGRESS = "quit_in_progress";
	private static final String KEY_NET_IFACE_PREFIX = "network_interface_";
	private static final String KEY_DIAGNOSTIC_ACTIVATE_TIME = "diagnostic_activate_time";
	private static final String KEY_WEFI_ON_STARTUP = WeFiPrefsDefaults.engine_getWefiOnStartupKey();

	private static EnginePrefs s_unique;

	private final Context m_ctx;

	private EnginePrefs(Context ctx) {
		super(ctx);
		m_ctx = ctx;
	}

	/**
	 * The shared instance, made on first use on the process's application context.
	 */
	public static synchronized EnginePrefsItf getInstance() {
		if (s_unique == null) {
			s_unique = new EnginePrefs(SingleWeFiApp.getInstance().App());
			LOG.i("EnginePrefs instance created");
		}
		return s_unique;
	}

	@Override
	protected String getPrefFileName() {
		return PREFS_FILE_NAME;
	}

	private static WeFiPrefsDefaults dflt() {
		return WeFiPrefsDefaults.getInstance();
	}

	private static CrossConfig cross() {
		return CrossConfig.unique();
	}

	//------------------------------------------------------ EnginePrefsItf
	/**
	 * Writes back the stored value (or the default) of the keys the engine starts from, so the
	 * file holds them, and drops the keys of older versions.
	 */
	@Override
	public void loadPrefs(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
		for (String key : dflt().engine_getPrefsKeysToRemove()) {
			editor.remove(key);
		}
		editor.commit();
		setCampaginID(getCampaignID());
		setConnectionManager(getConnectionManager());
		setMeasurer(getMeasurer());
	}

	/**
	 * Clears every engine preference, so each reads its default again.
	 */
	@Override
	public void resetApplicationSettings() {
		m_ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		LOG.i("EnginePrefs: application settings reset");
	}

	@Override
	public void setDormantEndTime(long time) {
		setLong(KEY_DORMANT_END_TIME, time);
	}

	@Override
	public void savedWeFiVer(String val) {
		setString(WeFiPrefsDefaults.engine_getSavedVersionKey(), val);
	}

	@Override
	public String savedWeFiVer() {
		return getString(WeFiPrefsDefaults.engine_getSavedVersionKey(), null);
	}

	@Override
	public int getWfPolicyId() {
		return cross().getPolicyId();
	}

	@Override
	public String getWfGroupIds() {
		return cross().getWfGroupIds();
	}

	@Override
	public boolean setWfUxtEnabledLocally(boolean val) {
		return cross().setWfUxtEnabledLocally(val);
	}

	@Override
	public boolean setWfBehaviorEnabledLocally(int val) {
		return cross().setWfBehaviorEnabledLocally(val);
	}

	@Override
	public boolean setWfShowOpenNetworkNotif(int val) {
		return cross().setShowOpenNetworkNotif(val);
	}

	@Override
	public int getWfShowOpenNetworkNotif() {
		return cross().getShowOpenNetworkNotif();
	}

	@Override
	public boolean setWfShowOpnNetworkNotif(int val) {
		return cross().setShowOpnNetworkNotif(val);
	}

	@Override
	public int getWfShowOpnNetworkNotif() {
		return cross().getShowOpnNetworkNotif();
	}

	@Override
	public boolean setWfShowCaptiveNetworkNotif(int val) {
		return cross().setShowCaptiveNetworkNotif(val);
	}

	@Override
	public int getWfShowCaptiveNetworkNotif() {
		return cross().getShowCaptiveNetworkNotif();
	}

	@Override
	public boolean setWfShowConnectedWiFiNotif(int val) {
		return cross().setShowConnectedWiFiNotif(val);
	}

	@Override
	public int getWfShowConnectedWiFiNotif() {
		return cross().getShowConnectedWiFiNotif();
	}

	@Override
	public boolean setWfUserApprovalForAcceptTerms(int val) {
		return cross().setUserApprovalForAcceptTerms(val);
	}

	@Override
	public int getWfUserApprovalForAcceptTerms() {
		return cross().getUserApprovalForAcceptTerms();
	}

	@Override
	public boolean setWfConfidentialCnc(int val) {
		return cross().setWfConfidentialCnc(val);
	}

	@Override
	public boolean setWfFindWiFiSearchType(String val) {
		return cross().setWfFindWiFiSearchType(val);
	}

	@Override
	public String getWfFindWiFiSearchType() {
		return cross().getWfFindWiFiSearchType();
	}

	@Override
	public String getWfConnectivitySettings() {
		return cross().getConnectivitySettings();
	}

	@Override
	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		return cross().getCarrierAutomaticWiFiOnEnabled();
	}

	@Override
	public boolean getWfApproveOpenNetworksEnabled() {
		return cross().getApproveOpenNetworksEnabled();
	}

	@Override
	public long getWfAutomaticWiFiOnSuspendTime() {
		return cross().getAutomaticWiFiOnSuspendTime();
	}

	@Override
	public boolean getWfUxtEnabledLocally() {
		return cross().getWfUxtEnabledLocally() != 0;
	}

	/**
	 * True while the server's dormant period lasts: the config's dormant flag is set and its end
	 * time (unix seconds) is still ahead.
	 */
	@Override
	public boolean isStayInDormant() {
		return cross().getWfIsDormant() != 0 && cross().getWfDormantEndTime() > System.currentTimeMillis() / 1000;
	}

	@Override
	public boolean isQuitButtonWasPressed() {
		return getBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), dflt().engine_getQuitButtonPressed());
	}

	public void setQuitButtonWasPressed(boolean pressed) {
		setBoolean(WeFiPrefsDefaults.engine_getQuitButtonPressedKey(), pressed);
	}

	@Override
	public String getCurInetNotif() {
		return getString(WeFiPrefsDefaults.engine_getInetNotifKey(), dflt().engine_getNotificationSetting());
	}

	public void setCurInetNotif(String curInetNotif) {
		setString(WeFiPrefsDefaults.engine_getInetNotifKey(), curInetNotif);
	}

	@Override
	public boolean getServerUxtEnabled() {
		return cross().getServerUxtEnabled();
	}

	/**
	 * WeFiConnModeReason names no reason yet, so there is none to give.
	 */
	@Override
	public WeFiConnModeReason getConnModeReason() {
		return null;
	}

	@Override
	public boolean getWiMaxWasConnected() {
		return getBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), dflt().engine_getWimaxWasConnected());
	}

	@Override
	public void setWiMaxWasConnected(boolean wiMaxWasConnected) {
		setBoolean(WeFiPrefsDefaults.engine_getWimaxWasConnectedKey(), wiMaxWasConnected);
	}

	@Override
	public boolean getCpUseExternalStorage() {
		return getBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), dflt().engine_getCPUseExternalStorage());
	}

	public void setCpUseExternalStorage(boolean useExternal) {
		setBoolean(WeFiPrefsDefaults.engine_getCPUseExternalStorageKey(), useExternal);
	}

	@Override
	public boolean getMeasurer() {
		return getBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), true);
	}

	@Override
	public boolean setMeasurer(boolean measurer) {
		return setBoolean(WeFiPrefsDefaults.engine_getMeasurerKey(), measurer);
	}

	@Override
	public boolean getHideToastsBlacklist() {
		return getBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), dflt().engine_getHideToastsBlacklist());
	}

	@Override
	public void setHideToastsBlacklist(boolean hideToastsBlacklist) {
		setBoolean(WeFiPrefsDefaults.engine_getHideToastsBlacklistKey(), hideToastsBlacklist);
	}

	@Override
	public boolean getFirstRunAfterInstall() {
		return getBoolean(KEY_FIRST_RUN_AFTER_INSTALL, true);
	}

	@Override
	public void setFirstRunAfterInstall(boolean firstRunAfterInstall) {
		setBoolean(KEY_FIRST_RUN_AFTER_INSTALL, firstRunAfterInstall);
	}

	@Override
	public int EulaVersion() {
		return getInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), 0);
	}

	@Override
	public void EulaVersion(int eulaVersion) {
		setInt(WeFiPrefsDefaults.engine_getApprovedEulaVersionKey(), eulaVersion);
	}

	@Override
	public int getUserId() {
		return getInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), dflt().engine_getGuestUserId());
	}

	@Override
	public void setUserId(int userId) {
		setInt(WeFiPrefsDefaults.engine_getWefiUserIdKey(), userId);
	}

	@Override
	public boolean getShowUGMDialogForUserProfiles() {
		return getBoolean(KEY_UGM_USER_PROFILES, dflt().engine_getShowUGMDialogForUserProfiles());
	}

	@Override
	public void setShowUGMDialogForUserProfiles(boolean showUGMDialogForUserProfiles) {
		setBoolean(KEY_UGM_USER_PROFILES, showUGMDialogForUserProfiles);
	}

	@Override
	public boolean getPreExistingProfilesCheckDone() {
		return getBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), false);
	}

	@Override
	public void setPreExistingProfilesCheckDone() {
		setBoolean(WeFiPrefsDefaults.engine_getPreExistingProfilesCheckKey(), true);
	}

	@Override
	public boolean getIsTechApplicationActive() {
		return getBoolean(KEY_TECH_APP_ACTIVE, false);
	}

	@Override
	public void setIsTechApplicationActive(boolean isTechApplicationActive) {
		setBoolean(KEY_TECH_APP_ACTIVE, isTechApplicationActive);
	}

	@Override
	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return ProvisionClientMode.fromInt(getInt(KEY_LAST_CLIENT_MODE_BY_API, ProvisionClientMode.DONT_CARE.value()));
	}

	public void setLastClientModeRequestedByApi(ProvisionClientMode mode) {
		setInt(KEY_LAST_CLIENT_MODE_BY_API, mode.value());
	}

	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return BatteryOptimizationStatus.fromInt(getInt(KEY_LAST_BATTERY_OPT_BY_API, BatteryOptimizationStatus.DONT_CARE.value()));
	}

	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus status) {
		setInt(KEY_LAST_BATTERY_OPT_BY_API, status.value());
	}

	@Override
	public ProvisionClientMode getServerProvisionClientMode() {
		return ProvisionClientMode.fromInt(getInt(KEY_SERVER_PROVISION_CLIENT_MODE, ProvisionClientMode.DONT_CARE.value()));
	}

	@Override
	public void setServerProvisionClientMode(ProvisionClientMode serverProvisionClientMode) {
		setInt(KEY_SERVER_PROVISION_CLIENT_MODE, serverProvisionClientMode.value());
	}

	/**
	 * The client mode in force: MONITOR_MODE or ACTIVE_MODE, by default the build's.
	 */
	@Override
	public ProvisionClientMode monitorMode() {
		return ProvisionClientMode.fromBoolean(getBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), dflt().engine_getMonitorMode()));
	}

	public void setMonitorMode(ProvisionClientMode mode) {
		setBoolean(WeFiPrefsDefaults.engine_getMonitorModeKey(), ProvisionClientMode.MONITOR_MODE.equals(mode));
	}

	@Override
	public String getDefaultHomeCarrierName() {
		return getString(WeFiPrefsDefaults.engine_getHomeCarrierSettingKey(), dflt().engine_getHomeCarrierName());
	}

	@Override
	public String getInstallationCarrier() {
		return getString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), null);
	}

	@Override
	public void setInstallationCarrier(String carrier) {
		setString(WeFiPrefsDefaults.engine_getInstallationCarrierKey(), carrier);
	}

	@Override
	public int getCampaignID() {
		return getInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), dflt().engine_getNoCampaign());
	}

	@Override
	public void setCampaginID(int campaginID) {
		setInt(WeFiPrefsDefaults.engine_getCampaignIdKey(), campaginID);
	}

	@Override
	public int getChannelID() {
		return getInt(WeFiPrefsDefaults.engine_getChannelIdKey(), dflt().engine_getNoChannel());
	}

	@Override
	public void setChannelID(int channelID) {
		setInt(WeFiPrefsDefaults.engine_getChannelIdKey(), channelID);
	}

	@Override
	public String getMarketReferenceUrl() {
		return getString(WeFiPrefsDefaults.engine_getMarketReferenceUrlKey(), dflt().engine_getMarketReferenceUrl());
	}

	/**
	 * The carriers the build may run on, comma separated; empty for any carrier.
	 */
	@Override
	public String getTargetCarrierAliases() {
		return getString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), dflt().engine_getTargetCarrierAliases());
	}

	@Override
	public void setTargetCarrierAliases(String aliases) {
		setString(WeFiPrefsDefaults.engine_getTargetCarrierAliasesKey(), aliases);
	}

	@Override
	public void setInstallationTag(String ch) {
		setString(WeFiPrefsDefaults.engine_getInstallationTagKey(), ch);
	}

	@Override
	public boolean getConnectionManager() {
		return getBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), dflt().engine_getConnectionManager());
	}

	@Override
	public boolean setConnectionManager(boolean useConnectionManager) {
		return setBoolean(WeFiPrefsDefaults.engine_getConnectionManagerKey(), useConnectionManager);
	}

	@Override
	public String getExternalCmList() {
		return getString(WeFiPrefsDefaults.engine_getExternalCmListKey(), dflt().engine_getExternalCmList());
	}

	@Override
	public long getLastUnSeccessfullCrashTry() {
		return getLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSent());
	}

	@Override
	public void setLastUnSeccessfullCrashTry(long lastUnSeccessfullTry) {
		setLong(WeFiPrefsDefaults.engine_getLastUnseccessfullCrashSentKey(), lastUnSeccessfullTry);
	}

	@Override
	public boolean getShowEulaAcceptRequiredNotif() {
		return getBoolean(WeFiPrefsDefaults.engine_getShowEulaAcceptRequiredNotifKey(), dflt().engine_getShowEulaAcceptRequiredNotif());
	}

	@Override
	public void setShowEulaAcceptRequiredNotif(boolean showEulaAcceptRequiredNotif) {
		setBoolean(WeFiPrefsDefaults.engine_getShowEulaAcceptRequiredNotifKey(), showEulaAcceptRequiredNotif);
	}

	@Override
	public String getNetworkInterfaceName(WeFiDataConnectionType connectionType) {
		return getString(KEY_NET_IFACE_PREFIX + connectionType.name(), null);
	}

	@Override
	public void setNetworkInterfaceName(WeFiDataConnectionType connectionType, String networkInterfaceName) {
		setString(KEY_NET_IFACE_PREFIX + connectionType.name(), networkInterfaceName);
	}

	@Override
	public boolean getQuitInProgress() {
		return getBoolean(KEY_QUIT_IN_PROGRESS, false);
	}

	@Override
	public void setQuitInProgress(boolean quitInProgress) {
		setBoolean(KEY_QUIT_IN_PROGRESS, quitInProgress);
	}

	@Override
	public int getMinLogLevel() {
		return getInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), dflt().engine_getMinimumLogLevel());
	}

	public void setMinLogLevel(int level) {
		setInt(WeFiPrefsDefaults.engine_getMinimumLogLevelKey(), level);
	}

	@Override
	public boolean isForegroundServiceEnabled() {
		return getBoolean(WeFiPrefsDefaults.engine_getForegroundServiceKey(), dflt().engine_getForegroundService());
	}

	@Override
	public long installTime() {
		return getLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), WeFiPrefsDefaults.engine_getInstallTime());
	}

	@Override
	public void installTime(long installTime) {
		setLong(WeFiPrefsDefaults.engine_getInstallTimeKey(), installTime);
	}

	@Override
	public long upgradeTime() {
		return getLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), WeFiPrefsDefaults.engine_getUpgradeTime());
	}

	@Override
	public void upgradeTime(long upgradeTime) {
		setLong(WeFiPrefsDefaults.engine_getUpgradeTimeKey(), upgradeTime);
	}

	@Override
	public boolean getCrashIndicator() {
		return getBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), dflt().engine_getCrashIndicator());
	}

	@Override
	public void setCrashIndicator(boolean crashIndicator) {
		setBoolean(WeFiPrefsDefaults.engine_getCrashIndicatorKey(), crashIndicator);
	}

	@Override
	public String getCrashServerUrl() {
		return getString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), dflt().engine_getCrashServerUrl());
	}

	public void setCrashServerUrl(String url) {
		setString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), url);
	}

	/**
	 * When the diagnostic mode was last turned on; null while it never was.
	 */
	@Override
	public Timestamp getDiagnosticActivateTime() {
		long time = getLong(KEY_DIAGNOSTIC_ACTIVATE_TIME, -1);
		return time < 0 ? null : new Timestamp(time);
	}

	//------------------------------------------------------ IAnalyticsPrefs
	@Override
	public String getDomainId() {
		return dflt().engine_getDomainId();
	}

	@Override
	public String getWfServerId() {
		return cross().getWfServerId();
	}

	@Override
	public boolean getInstallEventSent() {
		return getBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), false);
	}

	@Override
	public void setInstallEventSent(boolean installEventStatus) {
		setBoolean(WeFiPrefsDefaults.engine_getInstallEventSentKey(), installEventStatus);
	}

	@Override
	public boolean getUpgradeEventSent() {
		return getBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), false);
	}

	@Override
	public void setUpgradeEventSent(boolean upgradeEventStatus) {
		setBoolean(WeFiPrefsDefaults.engine_getUpgradeEventSentKey(), upgradeEventStatus);
	}

	@Override
	public String getInstallationTag() {
		return getString(WeFiPrefsDefaults.engine_getInstallationTagKey(), dflt().engine_getInstallationTag());
	}

	@Override
	public boolean useGoogleAnalytics() {
		return getBoolean(WeFiPrefsDefaults.engine_getUseGoogleAnalyticsKey(), dflt().engine_getUseGoogleAnalytics());
	}

	//------------------------------------------------------ the settings of SettingChanger
	/**
	 * The app server: the host of the config's default server.
	 */
	public String getConnectivityServerUrl() {
		return cross().getConnectivityServerUrl();
	}

	public String getSocialServerUrl() {
		return getString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), dflt().engine_getWebServerUrl());
	}

	public void setSocialServerUrl(String url) {
		setString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), url);
	}

	public String getFindWifiServerUrl() {
		return cross().getFindWiFiWebServerUrl();
	}

	public boolean getWatchDogEnabled() {
		return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), dflt().engine_getWatchDogEnable());
	}

	public void setWatchDogEnabled(boolean enabled) {
		setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogKey(), enabled);
	}

	public boolean getWatchDogAlarmEnabled() {
		return getBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), dflt().engine_getWatchDogAlarmEnable());
	}

	public void setWatchDogAlarmEnabled(boolean enabled) {
		setBoolean(WeFiPrefsDefaults.engine_getEnableWatchDogAlarmKey(), enabled);
	}

	public int getCrossLogLevel() {
		return getInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), dflt().engine_getCrossLogLevel());
	}

	public void setCrossLogLevel(int level) {
		setInt(WeFiPrefsDefaults.engine_getCrossLogLevelKey(), level);
	}

	public int getMaxProfiles() {
		return getInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(), dflt().engine_getMaxProfiles());
	}

	public void setMaxProfiles(int maxProfiles) {
		setInt(WeFiPrefsDefaults.engine_getMaxProfilesKey(), maxProfiles);
	}

	public boolean getUseZipedFileLogger() {
		return getBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), dflt().engine_getUseZipedFileLogger());
	}

	public void setUseZipedFileLogger(boolean useZip) {
		setBoolean(WeFiPrefsDefaults.engine_getUseZipedFileLoggerKey(), useZip);
	}

	public boolean getToastsEnabled() {
		return getBoolean(WeFiPrefsDefaults.engine_getShowToastsKey(), dflt().engine_getShowToasts());
	}

	public void setToastsEnabled(boolean enabled) {
		setBoolean(WeFiPrefsDefaults.engine_getShowToastsKey(), enabled);
	}

	public boolean getDiagnosticMode() {
		return getBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), dflt().engine_getDiagnosticMode());
	}

	/**
	 * Turning the diagnostic mode on records when, for getDiagnosticActivateTime.
	 */
	public void setDiagnosticMode(boolean set) {
		setBoolean(WeFiPrefsDefaults.engine_getDiagnosticModeKey(), set);
		if (set) {
			setLong(KEY_DIAGNOSTIC_ACTIVATE_TIME, System.currentTimeMillis());
		}
	}

	public String getDiagnosticDurationInMinutes() {
		return getString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), dflt().engine_getDiagnosticModeDuration());
	}

	public void setDiagnosticDurationInMinutes(String duration) {
		setString(WeFiPrefsDefaults.engine_getDiagnosticDurationKey(), duration);
	}

	public boolean getWeFiOnStartup() {
		return getBoolean(KEY_WEFI_ON_STARTUP, dflt().engine_getWefiOnStartup());
	}

	public boolean setWeFiOnStartup(boolean on) {
		return setBoolean(KEY_WEFI_ON_STARTUP, on);
	}

	public boolean playSound() {
		return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), dflt().engine_getSound());
	}

	public boolean setPlaySound(boolean newState) {
		return setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), newState);
	}

	public boolean getShowCredentialsDialog() {
		return getBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), dflt().engine_getShowSaveCredsDialog());
	}

	public void setShowCredentialsDialog(boolean toShow) {
		setBoolean(WeFiPrefsDefaults.engine_getShowSaveCredsDialogKey(), toShow);
	}

	public boolean getEnableQuitMenu() {
		return getBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), dflt().engine_getEnableQuitMenu());
	}

	public void setEnableQuitMenu(boolean newVal) {
		setBoolean(WeFiPrefsDefaults.engine_getEnableQuitMenuKey(), newVal);
	}

	public boolean getShowWakeupWifiDisabledNotif() {
		return getBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), dflt().engine_getShowWakeupWifiDisabledNotif());
	}

	public void setShowWakeupWifiDisabledNotif(boolean toShow) {
		setBoolean(WeFiPrefsDefaults.engine_getShowWakeupWifiDisabledNotifKey(), toShow);
	}

	public int getTrafficMeasureTimeoutScreenOn() {
		return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), dflt().engine_getTrafficMeasureTimeoutScreenOn());
	}

	public boolean setTrafficMeasureTimeoutScreenOn(int timeout) {
		return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOnKey(), timeout);
	}

	public int getTrafficMeasureTimeoutScreenOff() {
		return getInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), dflt().engine_getTrafficMeasureTimeoutScreenOff());
	}

	public boolean setTrafficMeasureTimeoutScreenOff(int timeout) {
		return setInt(WeFiPrefsDefaults.engine_getTrafficMeasureTimeoutScreenOffKey(), timeout);
	}

	public boolean getSendCrossInternalLogs() {
		return getBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(), dflt().engine_getSendCrossInternalLogs());
	}

	public boolean setSendCrossInternalLogs(boolean send) {
		return setBoolean(WeFiPrefsDefaults.engine_getSendCrossInternalLogsKey(), send);
	}
}
