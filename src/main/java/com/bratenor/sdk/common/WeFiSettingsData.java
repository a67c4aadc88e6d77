package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine settings as one value object: setProperty and OnSettingsChanged carry the new
 * value of a SettingsProperties in it (ALL_SETTINGS: all of them). The engine sends a full snapshot of
 * its settings; a client sends its whole copy with the changed value, of which the engine takes the
 * value of the named property.
 */
public class WeFiSettingsData implements Parcelable {
	private int m_logLevel;
	private String m_crashServerUrl;
	private ProvisionClientMode m_lastClientModeRequestedByApi;
	private ProvisionClientMode m_clientMode;
	private boolean m_approveOpenNetwrorks;
	private boolean m_watchdogEnable;
	private int m_crossLogLevel;
	private boolean m_cpUseExternalStorage;
	private int m_maxProfiles;
	private boolean m_useZipedFileLogger;
	private TurnWiFiOnPref m_turnWifiOn;
	private String m_connectivityServerUrl;
	private String m_socialServerUrl;
	private String m_findWifiServerUrl;
	private boolean m_enableToast;
	private boolean m_diagnosticModeEnable;
	private String m_diagnosticDurationInMinutes;
	private String m_curInetNotif;
	private boolean m_wfAutomaticWiFiOnEnabled;
	private boolean m_wfSwitchWiFiFavoriteLocation;
	private boolean m_wfSwitchWiFiPluggedIn;
	private int m_wfSwitchWiFiSuspendMinutes;
	private int m_wfSwitchWiFiOnSuspendMinutesAuto;
	private int m_wfSwitchWiFiOffSuspendMinutesAuto;
	private boolean m_wfSPOCSettingEnabled;
	private int m_wfBehaviorFileMaxItems;
	private int m_wfBehaviorFileAlmostFullPercent;
	private int m_wfBehaviorMaxSeesionMinutes;
	private int m_wfWifiNotMovingSeconds;
	private int m_wfWifiNotMovingMeters;
	private int m_wfWifiSecondsAfterExhausted;
	private int m_wfWifiMinBatteryWhileCharging;
	private int m_wfWifiMinBatteryWhileNotCharging;
	private int m_wfWifiMetersFromAutoOff;
	private boolean m_weFiOnStartup;
	private boolean m_playSound;
	private boolean m_quitButtonWasPressed;
	private boolean m_enableQuitMenu;
	private int m_trafficMeasureTimeoutScreenOn;
	private int m_trafficMeasureTimeoutScreenOff;
	private int m_wfShowOpenNetworkNotif;
	private int m_wfShowOpnNetworkNotif;
	private int m_wfShowCaptiveNetworkNotif;
	private int m_wfShowConnectedWiFiNotif;
	private int m_wfShowUgmNotif;
	private int m_wfUxtCreationInterval;
	private int m_wfClearNotificationInterval;
	private int m_wfServerTalkAlwaysTalk;
	private int m_wfServerTalkOnLocationChange;
	private int m_wfServerTalkOnFirstLocation;
	private boolean m_wfServiceDetactionExtraLogs;
	private BatteryOptimizationStatus m_lastBatteryOptRequestedByApi;
	private boolean m_showCredentialsDialog;
	private boolean m_showUGMDialogForUserProfiles;
	private String m_wefiVersion;
	private String m_crossVersion;
	private ProvisionClientMode m_serverProvisionClientMode;
	private boolean m_wfCarrierAutomaticWiFiOnEnabled;
	private boolean m_watchDogAlarmEnabled;
	private boolean m_sendCrossInternalLogs;
	private boolean m_showWakeupWifiDisabledNotif;

	/** Empty settings, filled through the setters. */
	public WeFiSettingsData() {
	}

	/**
	 * A snapshot of every setting of the given setting changer: the engine sends it to its clients,
	 * whose setting changers read it.
	 */
	public WeFiSettingsData(IWefiSettingChanger s) {
		m_logLevel = s.getMinLogLevel();
		m_crashServerUrl = s.getCrashServerUrl();
		m_lastClientModeRequestedByApi = s.getLastClientModeRequestedByApi();
		m_clientMode = s.monitorMode();
		m_approveOpenNetwrorks = s.getWfApproveOpenNetworksEnabled();
		m_watchdogEnable = s.getWatchDogEnabled();
		m_crossLogLevel = s.getRealTimeCrossLogLevel();
		m_cpUseExternalStorage = s.getCpUseExternalStorage();
		m_maxProfiles = s.getMaxProfiles();
		m_useZipedFileLogger = s.getUseZipedFileLogger();
		m_turnWifiOn = s.getTurnWiFiOnStartup();
		m_connectivityServerUrl = s.getConnectivityServerUrl();
		m_socialServerUrl = s.getSocialServerUrl();
		m_findWifiServerUrl = s.getFindWifiServerUrl();
		m_enableToast = s.getToastsEnabled();
		m_diagnosticModeEnable = s.getDiagnosticMode();
		m_diagnosticDurationInMinutes = s.getDiagnosticDurationInMinutes();
		m_curInetNotif = s.getCurInetNotif();
		m_wfAutomaticWiFiOnEnabled = s.getWfAutomaticWiFiOnEnabled();
		m_wfSwitchWiFiFavoriteLocation = s.getWfSwitchWiFiFavoriteLocation();
		m_wfSwitchWiFiPluggedIn = s.getWfSwitchWiFiPluggedIn();
		m_wfSwitchWiFiSuspendMinutes = s.getWfSwitchWiFiSuspendMinutes();
		m_wfSwitchWiFiOnSuspendMinutesAuto = s.getWfSwitchWiFiOnSuspendMinutesAuto();
		m_wfSwitchWiFiOffSuspendMinutesAuto = s.getWfSwitchWiFiOffSuspendMinutesAuto();
		m_wfSPOCSettingEnabled = s.getWfSPOCSettingEnabled();
		m_wfBehaviorFileMaxItems = s.getWfBehaviorFileMaxItems();
		m_wfBehaviorFileAlmostFullPercent = s.getWfBehaviorFileAlmostFullPercent();
		m_wfBehaviorMaxSeesionMinutes = s.getWfBehaviorMaxSeesionMinutes();
		m_wfWifiNotMovingSeconds = s.getWfWifiNotMovingSeconds();
		m_wfWifiNotMovingMeters = s.getWfWifiNotMovingMeters();
		m_wfWifiSecondsAfterExhausted = s.getWfWifiSecondsAfterExhausted();
		m_wfWifiMinBatteryWhileCharging = s.getWfWifiMinBatteryWhileCharging();
		m_wfWifiMinBatteryWhileNotCharging = s.getWfWifiMinBatteryWhileNotCharging();
		m_wfWifiMetersFromAutoOff = s.getWfWifiMetersFromAutoOff();
		m_weFiOnStartup = s.getWeFiOnStartup();
		m_playSound = s.playSound();
		m_quitButtonWasPressed = s.isQuitButtonWasPressed();
		m_enableQuitMenu = s.getEnableQuitMenu();
		m_trafficMeasureTimeoutScreenOn = s.getTrafficMeasureTimeoutScreenOn();
		m_trafficMeasureTimeoutScreenOff = s.getTrafficMeasureTimeoutScreenOff();
		m_wfShowOpenNetworkNotif = s.getWfShowOpenNetworkNotif();
		m_wfShowOpnNetworkNotif = s.getWfShowOpnNetworkNotif();
		m_wfShowCaptiveNetworkNotif = s.getWfShowCaptiveNetworkNotif();
		m_wfShowConnectedWiFiNotif = s.getWfShowConnectedWiFiNotif();
		m_wfShowUgmNotif = s.getWfShowUgmNotif();
		m_wfUxtCreationInterval = s.getWfUxtCreationInterval();
		m_wfClearNotificationInterval = s.getWfClearNotificationInterval();
		m_wfServerTalkAlwaysTalk = s.getWfServerTalkAlwaysTalk();
		m_wfServerTalkOnLocationChange = s.getWfServerTalkOnLocationChange();
		m_wfServerTalkOnFirstLocation = s.getWfServerTalkOnFirstLocation();
		m_wfServiceDetactionExtraLogs = s.getWfServiceDetactionExtraLogs();
		m_lastBatteryOptRequestedByApi = s.getLastBatteryOptRequestedByApi();
		m_showCredentialsDialog = s.getShowCredentialsDialog();
		m_showUGMDialogForUserProfiles = s.getShowUGMDialogForUserProfiles();
		m_wefiVersion = s.getWefiVersion();
		m_crossVersion = s.getCrossVersion();
		m_serverProvisionClientMode = s.getServerProvisionClientMode();
		m_wfCarrierAutomaticWiFiOnEnabled = s.getWfCarrierAutomaticWiFiOnEnabled();
		m_watchDogAlarmEnabled = s.getWatchDogAlarmEnabled();
		m_sendCrossInternalLogs = s.getSendCrossInternalLogs();
		m_showWakeupWifiDisabledNotif = s.getShowWakeupWifiDisabledNotif();
	}

	public int getLogLevel() {
		return m_logLevel;
	}

	public String getCrashServerUrl() {
		return m_crashServerUrl;
	}

	public ProvisionClientMode getLastClientModeRequestedByApi() {
		return m_lastClientModeRequestedByApi;
	}

	public ProvisionClientMode getClientMode() {
		return m_clientMode;
	}

	public boolean isApproveOpenNetwrorks() {
		return m_approveOpenNetwrorks;
	}

	public boolean isWatchdogEnable() {
		return m_watchdogEnable;
	}

	public int getCrossLogLevel() {
		return m_crossLogLevel;
	}

	public boolean isCpUseExternalStorage() {
		return m_cpUseExternalStorage;
	}

	public int getMaxProfiles() {
		return m_maxProfiles;
	}

	public boolean isUseZipedFileLogger() {
		return m_useZipedFileLogger;
	}

	public TurnWiFiOnPref getTurnWifiOn() {
		return m_turnWifiOn;
	}

	public String getConnectivityServerUrl() {
		return m_connectivityServerUrl;
	}

	public String getSocialServerUrl() {
		return m_socialServerUrl;
	}

	public String getFindWifiServerUrl() {
		return m_findWifiServerUrl;
	}

	public boolean isEnableToast() {
		return m_enableToast;
	}

	public boolean isDiagnosticModeEnable() {
		return m_diagnosticModeEnable;
	}

	public String getDiagnosticDurationInMinutes() {
		return m_diagnosticDurationInMinutes;
	}

	public String getCurInetNotif() {
		return m_curInetNotif;
	}

	public boolean getWfAutomaticWiFiOnEnabled() {
		return m_wfAutomaticWiFiOnEnabled;
	}

	public boolean getWfSwitchWiFiFavoriteLocation() {
		return m_wfSwitchWiFiFavoriteLocation;
	}

	public boolean getWfSwitchWiFiPluggedIn() {
		return m_wfSwitchWiFiPluggedIn;
	}

	public int getWfSwitchWiFiSuspendMinutes() {
		return m_wfSwitchWiFiSuspendMinutes;
	}

	public int getWfSwitchWiFiOnSuspendMinutesAuto() {
		return m_wfSwitchWiFiOnSuspendMinutesAuto;
	}

	public int getWfSwitchWiFiOffSuspendMinutesAuto() {
		return m_wfSwitchWiFiOffSuspendMinutesAuto;
	}

	public boolean getWfSPOCSettingEnabled() {
		return m_wfSPOCSettingEnabled;
	}

	public int getWfBehaviorFileMaxItems() {
		return m_wfBehaviorFileMaxItems;
	}

	public int getWfBehaviorFileAlmostFullPercent() {
		return m_wfBehaviorFileAlmostFullPercent;
	}

	public int getWfBehaviorMaxSeesionMinutes() {
		return m_wfBehaviorMaxSeesionMinutes;
	}

	public int getWfWifiNotMovingSeconds() {
		return m_wfWifiNotMovingSeconds;
	}

	public int getWfWifiNotMovingMeters() {
		return m_wfWifiNotMovingMeters;
	}

	public int getWfWifiSecondsAfterExhausted() {
		return m_wfWifiSecondsAfterExhausted;
	}

	public int getWfWifiMinBatteryWhileCharging() {
		return m_wfWifiMinBatteryWhileCharging;
	}

	public int getWfWifiMinBatteryWhileNotCharging() {
		return m_wfWifiMinBatteryWhileNotCharging;
	}

	public int getWfWifiMetersFromAutoOff() {
		return m_wfWifiMetersFromAutoOff;
	}

	public boolean getWeFiOnStartup() {
		return m_weFiOnStartup;
	}

	public boolean getPlaySound() {
		return m_playSound;
	}

	public boolean isQuitButtonWasPressed() {
		return m_quitButtonWasPressed;
	}

	public boolean getEnableQuitMenu() {
		return m_enableQuitMenu;
	}

	public int getTrafficMeasureTimeoutScreenOn() {
		return m_trafficMeasureTimeoutScreenOn;
	}

	public int getTrafficMeasureTimeoutScreenOff() {
		return m_trafficMeasureTimeoutScreenOff;
	}

	public int getWfShowOpenNetworkNotif() {
		return m_wfShowOpenNetworkNotif;
	}

	public int getWfShowOpnNetworkNotif() {
		return m_wfShowOpnNetworkNotif;
	}

	public int getWfShowCaptiveNetworkNotif() {
		return m_wfShowCaptiveNetworkNotif;
	}

	public int getWfShowConnectedWiFiNotif() {
		return m_wfShowConnectedWiFiNotif;
	}

	public int getWfShowUgmNotif() {
		return m_wfShowUgmNotif;
	}

	public int getWfUxtCreationInterval() {
		return m_wfUxtCreationInterval;
	}

	public int getWfClearNotificationInterval() {
		return m_wfClearNotificationInterval;
	}

	public int getWfServerTalkAlwaysTalk() {
		return m_wfServerTalkAlwaysTalk;
	}

	public int getWfServerTalkOnLocationChange() {
		return m_wfServerTalkOnLocationChange;
	}

	public int getWfServerTalkOnFirstLocation() {
		return m_wfServerTalkOnFirstLocation;
	}

	public boolean isWfServiceDetactionExtraLogs() {
		return m_wfServiceDetactionExtraLogs;
	}

	public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() {
		return m_lastBatteryOptRequestedByApi;
	}

	public boolean getShowCredentialsDialog() {
		return m_showCredentialsDialog;
	}

	public boolean getShowUGMDialogForUserProfiles() {
		return m_showUGMDialogForUserProfiles;
	}

	public String getWefiVersion() {
		return m_wefiVersion;
	}

	public ProvisionClientMode getServerProvisionClientMode() {
		return m_serverProvisionClientMode;
	}

	public boolean getWfCarrierAutomaticWiFiOnEnabled() {
		return m_wfCarrierAutomaticWiFiOnEnabled;
	}

	public void setLogLevel(int v) {
		m_logLevel = v;
	}

	public void setCrashServerUrl(String v) {
		m_crashServerUrl = v;
	}

	public void setLastClientModeRequestedByApi(ProvisionClientMode v) {
		m_lastClientModeRequestedByApi = v;
	}

	public void setClientMode(ProvisionClientMode v) {
		m_clientMode = v;
	}

	public void setApproveOpenNetwrorks(boolean v) {
		m_approveOpenNetwrorks = v;
	}

	public void setWatchdogEnable(boolean v) {
		m_watchdogEnable = v;
	}

	public void setCrossLogLevel(int v) {
		m_crossLogLevel = v;
	}

	public void setCpUseExternalStorage(boolean v) {
		m_cpUseExternalStorage = v;
	}

	public void setMaxProfiles(int v) {
		m_maxProfiles = v;
	}

	public void setUseZipedFileLogger(boolean v) {
		m_useZipedFileLogger = v;
	}

	public void setTurnWifiOn(TurnWiFiOnPref v) {
		m_turnWifiOn = v;
	}

	public void setConnectivityServerUrl(String v) {
		m_connectivityServerUrl = v;
	}

	public void setSocialServerUrl(String v) {
		m_socialServerUrl = v;
	}

	public void setFindWifiServerUrl(String v) {
		m_findWifiServerUrl = v;
	}

	public void setEnableToast(boolean v) {
		m_enableToast = v;
	}

	public void setDiagnosticModeEnable(boolean v) {
		m_diagnosticModeEnable = v;
	}

	public void setDiagnosticDurationInMinutes(String v) {
		m_diagnosticDurationInMinutes = v;
	}

	public void setCurInetNotif(String v) {
		m_curInetNotif = v;
	}

	public void setWfAutomaticWiFiOnEnabled(boolean v) {
		m_wfAutomaticWiFiOnEnabled = v;
	}

	public void setWfSwitchWiFiFavoriteLocation(boolean v) {
		m_wfSwitchWiFiFavoriteLocation = v;
	}

	public void setWfSwitchWiFiPluggedIn(boolean v) {
		m_wfSwitchWiFiPluggedIn = v;
	}

	public void setWfSwitchWiFiSuspendMinutes(int v) {
		m_wfSwitchWiFiSuspendMinutes = v;
	}

	public void setWfSwitchWiFiOnSuspendMinutesAuto(int v) {
		m_wfSwitchWiFiOnSuspendMinutesAuto = v;
	}

	public void setWfSwitchWiFiOffSuspendMinutesAuto(int v) {
		m_wfSwitchWiFiOffSuspendMinutesAuto = v;
	}

	public void setWfSPOCSettingEnabled(boolean v) {
		m_wfSPOCSettingEnabled = v;
	}

	public void setWfBehaviorFileMaxItems(int v) {
		m_wfBehaviorFileMaxItems = v;
	}

	public void setWfBehaviorFileAlmostFullPercent(int v) {
		m_wfBehaviorFileAlmostFullPercent = v;
	}

	public void setWfBehaviorMaxSeesionMinutes(int v) {
		m_wfBehaviorMaxSeesionMinutes = v;
	}

	public void setWfWifiNotMovingSeconds(int v) {
		m_wfWifiNotMovingSeconds = v;
	}

	public void setWfWifiNotMovingMeters(int v) {
		m_wfWifiNotMovingMeters = v;
	}

	public void setWfWifiSecondsAfterExhausted(int v) {
		m_wfWifiSecondsAfterExhausted = v;
	}

	public void setWfWifiMinBatteryWhileCharging(int v) {
		m_wfWifiMinBatteryWhileCharging = v;
	}

	public void setWfWifiMinBatteryWhileNotCharging(int v) {
		m_wfWifiMinBatteryWhileNotCharging = v;
	}

	public void setWfWifiMetersFromAutoOff(int v) {
		m_wfWifiMetersFromAutoOff = v;
	}

	public void setWeFiOnStartup(boolean v) {
		m_weFiOnStartup = v;
	}

	public void setPlaySound(boolean v) {
		m_playSound = v;
	}

	public void setQuitButtonWasPressed(boolean v) {
		m_quitButtonWasPressed = v;
	}

	public void setEnableQuitMenu(boolean v) {
		m_enableQuitMenu = v;
	}

	public void setTrafficMeasureTimeoutScreenOn(int v) {
		m_trafficMeasureTimeoutScreenOn = v;
	}

	public void setTrafficMeasureTimeoutScreenOff(int v) {
		m_trafficMeasureTimeoutScreenOff = v;
	}

	public void setWfShowOpenNetworkNotif(int v) {
		m_wfShowOpenNetworkNotif = v;
	}

	public void setWfShowOpnNetworkNotif(int v) {
		m_wfShowOpnNetworkNotif = v;
	}

	public void setWfShowCaptiveNetworkNotif(int v) {
		m_wfShowCaptiveNetworkNotif = v;
	}

	public void setWfShowConnectedWiFiNotif(int v) {
		m_wfShowConnectedWiFiNotif = v;
	}

	public void setWfShowUgmNotif(int v) {
		m_wfShowUgmNotif = v;
	}

	public void setWfUxtCreationInterval(int v) {
		m_wfUxtCreationInterval = v;
	}

	public void setWfClearNotificationInterval(int v) {
		m_wfClearNotificationInterval = v;
	}

	public void setWfServerTalkAlwaysTalk(int v) {
		m_wfServerTalkAlwaysTalk = v;
	}

	public void setWfServerTalkOnLocationChange(int v) {
		m_wfServerTalkOnLocationChange = v;
	}

	public void setWfServerTalkOnFirstLocation(int v) {
		m_wfServerTalkOnFirstLocation = v;
	}

	public void setWfServiceDetactionExtraLogs(boolean v) {
		m_wfServiceDetactionExtraLogs = v;
	}

	public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus v) {
		m_lastBatteryOptRequestedByApi = v;
	}

	public void setShowCredentialsDialog(boolean v) {
		m_showCredentialsDialog = v;
	}

	public void setShowUGMDialogForUserProfiles(boolean v) {
		m_showUGMDialogForUserProfiles = v;
	}

	public void setWefiVersion(String v) {
		m_wefiVersion = v;
	}

	public void setServerProvisionClientMode(ProvisionClientMode v) {
		m_serverProvisionClientMode = v;
	}

	public void setWfCarrierAutomaticWiFiOnEnabled(boolean v) {
		m_wfCarrierAutomaticWiFiOnEnabled = v;
	}

	public boolean getWatchDogAlarmEnabled() {
		return m_watchDogAlarmEnabled;
	}

	public boolean getSendCrossInternalLogs() {
		return m_sendCrossInternalLogs;
	}

	public boolean getShowWakeupWifiDisabledNotif() {
		return m_showWakeupWifiDisabledNotif;
	}

	public void setWatchDogAlarmEnabled(boolean v) {
		m_watchDogAlarmEnabled = v;
	}

	public void setSendCrossInternalLogs(boolean v) {
		m_sendCrossInternalLogs = v;
	}

	public void setShowWakeupWifiDisabledNotif(boolean v) {
		m_showWakeupWifiDisabledNotif = v;
	}

	public String getCrossVersion() {
		return m_crossVersion;
	}

	public void setCrossVersion(String v) {
		m_crossVersion = v;
	}

	protected WeFiSettingsData(Parcel in) {
		m_logLevel = in.readInt();
		m_crashServerUrl = in.readString();
		int lastClientModeRequestedByApiOrd = in.readInt();
		m_lastClientModeRequestedByApi = lastClientModeRequestedByApiOrd < 0 ? null : ProvisionClientMode.values()[lastClientModeRequestedByApiOrd];
		int clientModeOrd = in.readInt();
		m_clientMode = clientModeOrd < 0 ? null : ProvisionClientMode.values()[clientModeOrd];
		m_approveOpenNetwrorks = in.readInt() != 0;
		m_watchdogEnable = in.readInt() != 0;
		m_crossLogLevel = in.readInt();
		m_cpUseExternalStorage = in.readInt() != 0;
		m_maxProfiles = in.readInt();
		m_useZipedFileLogger = in.readInt() != 0;
		int turnWifiOnOrd = in.readInt();
		m_turnWifiOn = turnWifiOnOrd < 0 ? null : TurnWiFiOnPref.values()[turnWifiOnOrd];
		m_connectivityServerUrl = in.readString();
		m_socialServerUrl = in.readString();
		m_findWifiServerUrl = in.readString();
		m_enableToast = in.readInt() != 0;
		m_diagnosticModeEnable = in.readInt() != 0;
		m_diagnosticDurationInMinutes = in.readString();
		m_curInetNotif = in.readString();
		m_wfAutomaticWiFiOnEnabled = in.readInt() != 0;
		m_wfSwitchWiFiFavoriteLocation = in.readInt() != 0;
		m_wfSwitchWiFiPluggedIn = in.readInt() != 0;
		m_wfSwitchWiFiSuspendMinutes = in.readInt();
		m_wfSwitchWiFiOnSuspendMinutesAuto = in.readInt();
		m_wfSwitchWiFiOffSuspendMinutesAuto = in.readInt();
		m_wfSPOCSettingEnabled = in.readInt() != 0;
		m_wfBehaviorFileMaxItems = in.readInt();
		m_wfBehaviorFileAlmostFullPercent = in.readInt();
		m_wfBehaviorMaxSeesionMinutes = in.readInt();
		m_wfWifiNotMovingSeconds = in.readInt();
		m_wfWifiNotMovingMeters = in.readInt();
		m_wfWifiSecondsAfterExhausted = in.readInt();
		m_wfWifiMinBatteryWhileCharging = in.readInt();
		m_wfWifiMinBatteryWhileNotCharging = in.readInt();
		m_wfWifiMetersFromAutoOff = in.readInt();
		m_weFiOnStartup = in.readInt() != 0;
		m_playSound = in.readInt() != 0;
		m_quitButtonWasPressed = in.readInt() != 0;
		m_enableQuitMenu = in.readInt() != 0;
		m_trafficMeasureTimeoutScreenOn = in.readInt();
		m_trafficMeasureTimeoutScreenOff = in.readInt();
		m_wfShowOpenNetworkNotif = in.readInt();
		m_wfShowOpnNetworkNotif = in.readInt();
		m_wfShowCaptiveNetworkNotif = in.readInt();
		m_wfShowConnectedWiFiNotif = in.readInt();
		m_wfShowUgmNotif = in.readInt();
		m_wfUxtCreationInterval = in.readInt();
		m_wfClearNotificationInterval = in.readInt();
		m_wfServerTalkAlwaysTalk = in.readInt();
		m_wfServerTalkOnLocationChange = in.readInt();
		m_wfServerTalkOnFirstLocation = in.readInt();
		m_wfServiceDetactionExtraLogs = in.readInt() != 0;
		int lastBatteryOptRequestedByApiOrd = in.readInt();
		m_lastBatteryOptRequestedByApi = lastBatteryOptRequestedByApiOrd < 0 ? null : BatteryOptimizationStatus.values()[lastBatteryOptRequestedByApiOrd];
		m_showCredentialsDialog = in.readInt() != 0;
		m_showUGMDialogForUserProfiles = in.readInt() != 0;
		m_wefiVersion = in.readString();
		m_crossVersion = in.readString();
		int serverModeOrd = in.readInt();
		m_serverProvisionClientMode = serverModeOrd < 0 ? null : ProvisionClientMode.values()[serverModeOrd];
		m_wfCarrierAutomaticWiFiOnEnabled = in.readInt() != 0;
		m_watchDogAlarmEnabled = in.readInt() != 0;
		m_sendCrossInternalLogs = in.readInt() != 0;
		m_showWakeupWifiDisabledNotif = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_logLevel);
		dest.writeString(m_crashServerUrl);
		dest.writeInt(m_lastClientModeRequestedByApi == null ? -1 : m_lastClientModeRequestedByApi.ordinal());
		dest.writeInt(m_clientMode == null ? -1 : m_clientMode.ordinal());
		dest.writeInt(m_approveOpenNetwrorks ? 1 : 0);
		dest.writeInt(m_watchdogEnable ? 1 : 0);
		dest.writeInt(m_crossLogLevel);
		dest.writeInt(m_cpUseExternalStorage ? 1 : 0);
		dest.writeInt(m_maxProfiles);
		dest.writeInt(m_useZipedFileLogger ? 1 : 0);
		dest.writeInt(m_turnWifiOn == null ? -1 : m_turnWifiOn.ordinal());
		dest.writeString(m_connectivityServerUrl);
		dest.writeString(m_socialServerUrl);
		dest.writeString(m_findWifiServerUrl);
		dest.writeInt(m_enableToast ? 1 : 0);
		dest.writeInt(m_diagnosticModeEnable ? 1 : 0);
		dest.writeString(m_diagnosticDurationInMinutes);
		dest.writeString(m_curInetNotif);
		dest.writeInt(m_wfAutomaticWiFiOnEnabled ? 1 : 0);
		dest.writeInt(m_wfSwitchWiFiFavoriteLocation ? 1 : 0);
		dest.writeInt(m_wfSwitchWiFiPluggedIn ? 1 : 0);
		dest.writeInt(m_wfSwitchWiFiSuspendMinutes);
		dest.writeInt(m_wfSwitchWiFiOnSuspendMinutesAuto);
		dest.writeInt(m_wfSwitchWiFiOffSuspendMinutesAuto);
		dest.writeInt(m_wfSPOCSettingEnabled ? 1 : 0);
		dest.writeInt(m_wfBehaviorFileMaxItems);
		dest.writeInt(m_wfBehaviorFileAlmostFullPercent);
		dest.writeInt(m_wfBehaviorMaxSeesionMinutes);
		dest.writeInt(m_wfWifiNotMovingSeconds);
		dest.writeInt(m_wfWifiNotMovingMeters);
		dest.writeInt(m_wfWifiSecondsAfterExhausted);
		dest.writeInt(m_wfWifiMinBatteryWhileCharging);
		dest.writeInt(m_wfWifiMinBatteryWhileNotCharging);
		dest.writeInt(m_wfWifiMetersFromAutoOff);
		dest.writeInt(m_weFiOnStartup ? 1 : 0);
		dest.writeInt(m_playSound ? 1 : 0);
		dest.writeInt(m_quitButtonWasPressed ? 1 : 0);
		dest.writeInt(m_enableQuitMenu ? 1 : 0);
		dest.writeInt(m_trafficMeasureTimeoutScreenOn);
		dest.writeInt(m_trafficMeasureTimeoutScreenOff);
		dest.writeInt(m_wfShowOpenNetworkNotif);
		dest.writeInt(m_wfShowOpnNetworkNotif);
		dest.writeInt(m_wfShowCaptiveNetworkNotif);
		dest.writeInt(m_wfShowConnectedWiFiNotif);
		dest.writeInt(m_wfShowUgmNotif);
		dest.writeInt(m_wfUxtCreationInterval);
		dest.writeInt(m_wfClearNotificationInterval);
		dest.writeInt(m_wfServerTalkAlwaysTalk);
		dest.writeInt(m_wfServerTalkOnLocationChange);
		dest.writeInt(m_wfServerTalkOnFirstLocation);
		dest.writeInt(m_wfServiceDetactionExtraLogs ? 1 : 0);
		dest.writeInt(m_lastBatteryOptRequestedByApi == null ? -1 : m_lastBatteryOptRequestedByApi.ordinal());
		dest.writeInt(m_showCredentialsDialog ? 1 : 0);
		dest.writeInt(m_showUGMDialogForUserProfiles ? 1 : 0);
		dest.writeString(m_wefiVersion);
		dest.writeString(m_crossVersion);
		dest.writeInt(m_serverProvisionClientMode == null ? -1 : m_serverProvisionClientMode.ordinal());
		dest.writeInt(m_wfCarrierAutomaticWiFiOnEnabled ? 1 : 0);
		dest.writeInt(m_watchDogAlarmEnabled ? 1 : 0);
		dest.writeInt(m_sendCrossInternalLogs ? 1 : 0);
		dest.writeInt(m_showWakeupWifiDisabledNotif ? 1 : 0);
	}

	public static final Parcelable.Creator<WeFiSettingsData> CREATOR = new Parcelable.Creator<WeFiSettingsData>() {
		public WeFiSettingsData createFromParcel(Parcel in) {
			return new WeFiSettingsData(in);
		}

		public WeFiSettingsData[] newArray(int size) {
			return new WeFiSettingsData[size];
		}
	};
}
