package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine settings as one value object: setProperty and OnSettingsChanged carry the new
 * value of a SettingsProperties in it (ALL_SETTINGS: all of them).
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
