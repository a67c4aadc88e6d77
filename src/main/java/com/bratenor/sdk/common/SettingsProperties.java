package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine settings a client can change through setProperty; the new value travels in a
 * WeFiSettingsData. ALL_SETTINGS takes every value of the data at once.
 */
public enum SettingsProperties implements Parcelable {
	ALL_SETTINGS,
	CLEAR_NOTIFICATION_INTERVAL,
	CLIENT_MODE,
	CONNECTIVITY_SERVER_URL,
	CP_USE_EXTERNAL_STORAGE,
	CRASH_SERVER_URL,
	CROSS_LOG_LEVEL,
	CROSS_WfApproveOpenNetworksEnabled,
	CROSS_WfAutomaticWiFiOnEnabled,
	CROSS_WfBehaviorFileAlmostFullPercent,
	CROSS_WfBehaviorFileMaxItems,
	CROSS_WfBehaviorMaxSeesionMinutes,
	CROSS_WfSPOCSettingEnabled,
	CROSS_WfServerTalkAlwaysTalk,
	CROSS_WfServerTalkOnFirstLocation,
	CROSS_WfServerTalkOnLocationChange,
	CROSS_WfServiceDetactionExtraLogs,
	CROSS_WfSwitchWiFiFavoriteLocation,
	CROSS_WfSwitchWiFiOffSuspendMinutesAuto,
	CROSS_WfSwitchWiFiOnSuspendMinutesAuto,
	CROSS_WfSwitchWiFiPluggedIn,
	CROSS_WfSwitchWiFiSuspendMinutes,
	CROSS_WfWifiMetersFromAutoOff,
	CROSS_WfWifiMinBatteryWhileCharging,
	CROSS_WfWifiMinBatteryWhileNotCharging,
	CROSS_WfWifiNotMovingMeters,
	CROSS_WfWifiNotMovingSeconds,
	CROSS_WfWifiSecondsAfterExhausted,
	CUR_INET_NOTIF,
	DIAGNOSTIC_DURATION_IN_MINUTES,
	DIAGNOSTIC_MODE_ENABLE,
	ENABLE_QUIT_MENU,
	ENABLE_TOAST,
	FIND_WIFI_SERVER_URL,
	LAST_CLIENT_MODE_REQUESTED_BY_API,
	LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API,
	LOG_LEVEL,
	MAX_PROFILES,
	PLAY_SOUND,
	QUIT_BUTTON_WAS_PRESSED,
	SEND_CROSS_INTERNAL_LOGS,
	SHOW_CAPTIVE_NETWORK_NOTIF,
	SHOW_CONNECTED_WIFI_NOTIF,
	SHOW_CREDENTIALS_DIALOG,
	SHOW_OPEN_NETWORK_NOTIF,
	SHOW_OPN_NETWORK_NOTIF,
	SHOW_UGM_NOTIF,
	SHOW_WAKEUP_WIFI_DISABLED_NOTIF,
	SOCIAL_SERVER_URL,
	TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF,
	TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON,
	TURN_WIFI_ON_STARTUP,
	USE_ZIPPED_FILE_LOGGER,
	UXT_CREATION_INTERVAL,
	WATCHDOG_ENABLED,
	WEFI_ON_STARTUP;

	public static final Parcelable.Creator<SettingsProperties> CREATOR = new Parcelable.Creator<SettingsProperties>() {
		public SettingsProperties createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public SettingsProperties[] newArray(int size) {
			return new SettingsProperties[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}
}
