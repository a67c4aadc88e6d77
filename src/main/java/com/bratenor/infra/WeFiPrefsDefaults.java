/*
 * Supplies preference key names and built-in default values for engine and UI settings, each as a
 * hard-coded return. Static methods ending in Key return the names under which values are stored.
 * Most default-value methods are instance methods reached through getInstance(), and their names
 * match the key methods, as with engine_getSoundKey and engine_getSound. Two defaults, monitor
 * mode and connection manager, are derived from the connection-manager mode in
 * WeFiPrefsDefaultsParams. The only shared state is the lazily created instance and one
 * action-name string built when the class loads.
 */
package com.bratenor.infra;

import java.util.ArrayList;

// Defined all prefrences properties default values in code.
// Do not add code that depends on sdk
public class WeFiPrefsDefaults
{
   /**
    * Holds the one shared instance; it stays null until the first getInstance call creates it.
    */
   static WeFiPrefsDefaults m_singelton = null;

   // c'tor- protected due to singleton pattern
   protected WeFiPrefsDefaults()
   {
   }

   /**
    * Instance-level defaults below can only be reached through the object returned here. The first
    * call builds it and later calls return that same object.
    */
   public static WeFiPrefsDefaults getInstance()
   {
      // The instance is created lazily, on the first request for it.
      if (m_singelton == null)
         m_singelton = new WeFiPrefsDefaults();
      return m_singelton;
   }


   /**
    * The version is a fixed literal and is not read from any build setting.
    */
   public static String engine_getEngineVersion()
   {
      return "2.0.0.94";
   }


   /**
    * The matching default comes from engine_getDiagnosticModeDuration, which returns "1440" as a
    * string rather than a number.
    */
   public static String engine_getDiagnosticDurationKey()
   {
      return "diagnostic_duration";// default = "1440"
   }

   public static String engine_getHomeCarrierSettingKey()
   {
      return "default_home_carrier_setting";
   }

   public static String engine_getForegroundServiceKey()
   {
      return "foreground_service";// default = false
   }

   public static String engine_getSoundKey()
   {
      return "sound_checkbox";// default = false
   }

   public static String engine_getWefiOnStartupKey()
   {
      return "wefi_on_startup";// default = true
   }

   public static String engine_getDiagnosticModeKey()
   {
      return "diagnostic_mode";// default = false
   }

   public static String engine_getEnableWatchDogKey()
   {
      return "enable_watch_dog";// default = true
   }

   public static String engine_getEnableWatchDogAlarmKey()
   {
      return "enable_watch_dog_alarm";// default = false
   }

   /**
    * engine_getPrefsKeysToRemove also lists this key, so a store that applies that list discards
    * any value saved under it.
    */
   public static String engine_getEnableQuitMenuKey()
   {
      return "enable_quit_menu1";// default = true
   }

   public static String engine_getUseGoogleAnalyticsKey()
   {
      return "use_google_analytics";// default = true
   }

   public static String engine_getShowToastsKey()
   {
      return "show_toasts";// default = false
   }

   public static String engine_getGoogleAnalyticsUA()
   {
      return "google_analytics_ua";
   }

   public static String engine_getSocialServerUrlKey()
   {
      return "social_server_url";
   }

   public static String engine_getInetNotifKey()
   {
      return "inet_notif";
   }

   public static String engine_getTopologyOverCellKey()
   {
      return "send_topology_over_cell";
   }

   public static String engine_getCPUseExternalStorageKey()
   {
      return "cp_use_external_storage";// default = false
   }

   public static String engine_getAutomaticWifiOnKey()
   {
      return "automatic_wifi_on";// default = true
   }

   public static String engine_getWimaxWasConnectedKey()
   {
      return "wimax_was_connected";// default = false
   }

   public static String engine_getShowSaveCredsDialogKey()
   {
      return "dont_show_save_credentials";// default = true
   }

   public static String engine_getMarketReferenceUrlKey()
   {
      return "market_reference_url";
   }

   public static String engine_getTargetCarrierAliasesKey()
   {
      return "target_carrier_aliases";
   }

   public static String engine_getUseZipedFileLoggerKey()
   {
      return "use_ziped_file_logger";// default = true
   }

   public static String engine_getShowWakeupWifiDisabledNotifKey()
   {
      return "show_wakeup_wifi_disabled_notif";// default = false
   }

   public static String engine_getShowEulaAcceptRequiredNotifKey()
   {
      return "show_eula_accept_required_notif";// default = true
   }

   /**
    * The default named here, engine_getCrossLogLevel, forwards to engine_getMinimumLogLevel, so it
    * resolves to 5.
    */
   public static String engine_getCrossLogLevelKey()
   {
      return "cross_Log_Level_Key";// default = engine_getCrossLogLevel()
   }

   /**
    * Paired with engine_getTrafficMeasureTimeoutScreenOn, an int default of 2000.
    */
   public static String engine_getTrafficMeasureTimeoutScreenOnKey()
   {
      return "traffic_measure_timeout_screen_on";// default = 2000
   }

   /**
    * Paired with engine_getTrafficMeasureTimeoutScreenOff, an int default of 10000.
    */
   public static String engine_getTrafficMeasureTimeoutScreenOffKey()
   {
      return "traffic_measure_timeout_screen_off";// default = 10000
   }

   public static String engine_getPreExistingProfilesCheckKey()
   {
      return "pre_existing_profile_check_done";// Once a check of pre-existing profiles is done, set this preference
   }

   public static String engine_getVersionCodeKey()
   {
      return "VersionCode";
   }

   /**
    * engine_getMaxProfiles returns 20.
    */
   public static String engine_getMaxProfilesKey()// default  - engine_getMaxProfiles 
   {
      return "MaxProfiles";
   }

   public static String engine_getApprovedEulaVersionKey()
   {
      return "approvedEulaVersion";
   }

   public static String engine_getSavedVersionKey()
   {
      return "savedVersionString";
   }

   public static String engine_getCampaignIdKey()
   {
      return "campaignID";
   }

   public static String engine_getInstallationTagKey()
   {
      return "installationTag";
   }

   public static String engine_getChannelIdKey()
   {
      return "channelID";
   }

   public static String engine_getInstallationCarrierKey()
   {
      return "installationCarrier";
   }

   public static String engine_getWefiUserIdKey()
   {
      return "WeFiUserId";
   }

   public static String engine_getCrashIndicatorKey()
   {
      return "CrashIndicator";
   }

   public static String engine_getInstallEventSentKey()
   {
      return "InstallEventSent";
   }

   public static String engine_getUpgradeEventSentKey()
   {
      return "UpgradeEventSent";
   }

   /**
    * engine_getMinimumLogLevel returns 5, and the cross log level key defaults to that same value.
    */
   public static String engine_getMinimumLogLevelKey()
   {
      return "log_level_key";// default  - engine_getMinimumLogLevel 
   }

   /**
    * The matching default is computed from the connection-manager mode, not fixed, so it changes
    * when WeFiPrefsDefaultsParams changes.
    */
   public static String engine_getMonitorModeKey()
   {
      return "monitor_mode";// default engine_getMonitorMode()
   }

   /**
    * Its default, engine_getShowUGMDialogForUserProfiles, returns true.
    */
   public static String engine_getShowUGMDialogForUserProfilesKey()
   {
      return "show_UGM_user_profiles";// default engine_getShowUGMDialogForUserProfiles()
   }

   public static String engine_getQuitButtonPressedKey()
   {
      return "quit_button_pressed";// default = false
   }

   /**
    * engine_getInstallTime is static and returns 0L, so reading this default does not need
    * getInstance.
    */
   public static String engine_getInstallTimeKey()
   {
      return "installTime";// default = engine_getInstallTime()
   }

   /**
    * engine_getUpgradeTime is static and returns 0L, like the install time.
    */
   public static String engine_getUpgradeTimeKey()
   {
      return "upgradeTime";// default = engine_getUpgradeTime()
   }

   public static String engine_getCrashServerUrlKey()
   {
      return "crash_server_url";
   }

   /**
    * Its string differs from the ui_ counterpart's key, so engine and UI record failed crash sends
    * under separate entries. Both default to 0 through static methods.
    */
   public static String engine_getLastUnseccessfullCrashSentKey()
   {
      return "engine_last_unseccessfull_crash_send";
   }

   /**
    * The matching default, engine_getMultipleServiceActionName, returns the same literal that is
    * used to build the remote action name.
    */
   public static String engine_getMultipleServiceActionNameKey()
   {
      return "engine_multiple_service_action_name";
   }

   /**
    * Its default, engine_getBuildPriority, returns -1.
    */
   public static String engine_getBuildPriorityKey()
   {
      return "engine_build_priority";
   }

   /**
    * The matching default, engine_getConnectionManager, is derived from the connection-manager
    * mode rather than fixed.
    */
   public static String engine_getConnectionManagerKey()
   {
      return "engine_connection_manager";
   }

   public static String engine_getMeasurerKey()
   {
      return "engine_measurer";
   }

   public static String engine_getFindWifiByProviderKey()
   {
      return "engine_find_wifi_by_provider";
   }

   public static String engine_getFindWifiByLocationKey()
   {
      return "engine_find_wifi_by_location";
   }

   public static String engine_getSendCrossInternalLogsKey()
   {
      return "send_cross_internal_logs";
   }

   /**
    * engine_getExternalCmList supplies the default as one string holding two package names
    * separated by a semicolon.
    */
   public static String engine_getExternalCmListKey()
   {
      return "external_cm_list";
   }

   public static String engine_getHideToastsBlacklistKey()
   {
      return "hide_blacklist_toast";
   }

   /**
    * From here on, the key strings are for UI settings; their defaults are in the ui_ value
    * methods further down.
    */
   public static String ui_getEnableFeedbackMenuKey()
   {
       return "enable_feedback_menu";// default = true
   }

   public static String ui_getShowDiagnosticSettingsKey()
   {
      return "show_diagnostic_settings";// default = false
   }

   public static String ui_getShowDiagnosticForeverDurationKey()
   {
      return "show_diagnostic_forever_duration";// default = false
   }

   public static String ui_getShowSoundKey()
   {
      return "show_sound_checkbox";// default = false
   }

   public static String ui_getShowWifiOnStartupSettingKey()
   {
      return "show_wifi_on_startup_setting";// default = false
   }

   public static String ui_getShowWifiSleepPolicySettingKey()
   {
      return "show_wifi_sleep_policy_setting";// default = false
   }

   public static String ui_getExtendedAgreementSettingKey()
   {
      return "extended_agreement_setting";// default = true
   }

   public static String ui_getShowNotificationSettingKey()
   {
      return "show_notification_setting";// default = false
   }

   public static String ui_getShowHomescreenScoreboardKey()
   {
      return "show_scoreboard";// default = false
   }

   public static String ui_getShowApproveOpenNetworksKey()
   {
      return "show_approve_open_networks";// default = false
   }

   public static String ui_getShowWefiOnStartupKey()
   {
      return "show_wefi_on_startup";// default = false
   }

   public static String ui_getShowAutomaticWifiKey()
   {
      return "show_automatic_wifi";// default = false
   }

   public static String ui_getShowBlacklistedNetworksKey()
   {
      return "show_blacklisted_networks";// default = false
   }

   public static String ui_getShowNotificationsSettingsKey()
   {
      return "notiufications_settings";// default = false
   }

   public static String ui_getShowDistanceUnitsKey()
   {
      return "show_distance_units";// default = false
   }

   public static String ui_getShowSuspendBatteryOptimizationKey()
   {
      return "suspend_battery_optimization";// default = false
   }

   public static String ui_getShowSplashScreenKey()
   {
      return "splash_screen";// default = false
   }

   /**
    * Paired with ui_getPrimaryActivity, which returns 3 as an int.
    */
   public static String ui_getPrimaryActivityKey()
   {
      return "home_activity";// default = 3
   }

   public static String ui_getHomeNextActivityKey()
   {
      return "home_next_activity";// default = 2
   }

   /**
    * The default is returned by ui_getFindWifNextActivity.
    */
   public static String ui_getFindWifiNextActivityKey()
   {
      return "find_wifi_next_activity";// default = 2
   }

   public static String ui_getSpotsNextActivityKey()
   {
      return "spots_next_activity";// default = 0
   }

   public static String ui_getEnableSpotsListKey()
   {
      return "enable_spots_list";// default = false
   }

   public static String ui_getEnableBlacklistKey()
   {
      return "enable_blacklist_profile";// default = true
   }

   /**
    * ui_getTutorialVersion returns 1 for this key.
    */
   public static String ui_getTutorialVersionKey()
   {
      return "tutorial_version";
   }

   public static String ui_getShowSpotsListKey()
   {
      return "show_spots_list";
   }

   public static String ui_getTutorialHasBeenShownKey()
   {
      return "tutorial_has_been_shown";// default = false
   }

   public static String ui_getHideOptimizeBatteryToastKey()
   {
      return "hide_optimize_battery_key";// default = true
   }

   /**
    * This key is separate from the engine key for the same event; the static
    * ui_getLastUnseccessfullCrashSent returns the 0 default.
    */
   public static String ui_getLastUnseccessfullCrashSentKey()
   {
      return "ui_last_unseccessfull_crash_send";
   }

   /**
    * ui_getDistanceUnits returns 0 as an int.
    */
   public static String ui_getDistanceUnitsKey()
   {
      return "distance_units";// default = 0
   }
   
   /**
    * This is a ui_ key, but its default comes from the engine_-prefixed
    * engine_getFindWiFiServerUrl.
    */
   public static String ui_getFindWiFiServerUrlKey()
   {
      return "findwifi_server_url";
   }

   /**
    * The matching ui_getShowManageConnections returns an int 0, not a boolean, so readers of this
    * key must store and read it as an int.
    */
   public static String ui_getShowManagedConnectionsKey()
   {
      return "show_managed_connections";
   }

   public static String ui_getUseCaptiveBrowserActivityKey()
   {
      return "use_captive_browser_activity";
   }

   public static String ui_getDummyAutomaticConnectivityKey()
   {
      return "dummy_automatic_connectivity";
   }

   /**
    * This is static, unlike most defaults here, so it can be called without the instance.
    */
   public static long engine_getInstallTime()
   {
      return 0;
   }

   public static long engine_getUpgradeTime()
   {
      return 0;
   }


   /**
    * Each call builds a new list, so callers may modify the result without affecting later calls.
    * The list holds two keys: the UI notification-setting key and the quit-menu key.
    */
   public ArrayList<String> engine_getPrefsKeysToRemove()
   {
      ArrayList<String> keysList = new ArrayList<String>();
      keysList.add(ui_getShowNotificationSettingKey());
      keysList.add(engine_getEnableQuitMenuKey());
      return keysList;
   }

   /**
    * This has no value of its own: it returns whatever engine_getMinimumLogLevel returns,
    * currently 5, so changing that method also changes this one.
    */
   public int engine_getCrossLogLevel()
   {
      return engine_getMinimumLogLevel();
   }

   /**
    * This is a bare host name with no scheme, unlike the crash and web server defaults, which
    * include the http prefix.
    */
   public String engine_getAppServerURL()
   {
      return "clients.service-a.example";
   }

   public String engine_getCrashServerUrl()
   {
      return "http://crash.service-a.example";
   }

   public boolean engine_getChangeEnvInUpdate()
   {
      return true;
   }

   public boolean engine_getCPUseExternalStorage()
   {
      return false;
   }
   
   public int engine_getTrafficMeasureTimeoutScreenOff()
   {
      return 10000;
   }

   /**
    * Returned as an int 1, while the similar engine_getWefiOnStartup returns a boolean.
    */
   public int engine_getWiFiOnStartup()
   {
      return 1;
   }

   public boolean engine_getShowSuggestedSpots()
   {
      return true;
   }

   public boolean engine_getApproveOpenNetworks()
   {
      return true;
   }

   /** If WiFi was shut off by WeFi and it is currently shut paused for 6 hours and the idle timmer expires the WiFi will be turned on */
   public int engine_getSwitchWifiSuspendMinutes()
   {
      // 6 * 60 gives 360 minutes.
      return 6 * 60;
   }

   public int engine_getSwitchWifiOnSuspendMinutesAuto()
   {
      // 60 minutes, compared with 5 for the matching off-suspend default,
      // engine_getSwitchWifiOffSuspendMinutesAuto.
      return 60;
   }

   public int engine_getSwitchWifiMinBatteryWhileCharging()
   {
      // The charging and non-charging thresholds both return 15, so battery minimums currently do
      // not depend on charging state.
      return 15;
   }

   public int engine_getSwitchWifiMinBatteryWhileNotCharging()
   {
      return 15;
   }

   /** If - - 1. WeFi is not in server talk 2. not connected to a valid wi-fi 3. where wifi shutoff is on - In will be turned on if distanced from the auto wifi off action */
   public int engine_getSwitchWifiMetersFromAutoOff()
   {
      return 200;// meters from the place of the wifi off (per the accepted flows of the wi-fi switch)
   }

   /** If - - 1. WeFi is not in server talk 2. not connected to a valid wi-fi 3. where wifi shutoff is on OR WeFi never connected to a valid CM network at all while WeFi was operating without battery charging In will be turned on if wifi was exhausted X seconds ago */
   public int engine_getWifiOffSecondsAfterExhausted()
   {
      // The name gives the unit as seconds: 1 * 60 * 3 = 180.
      return 1 * 60 * 3;// 3 minutes
   }

   /**
    * If - - 1. WeFi is not in server talk 2. not connected to a valid wi-fi 3. where wifi shutoff is on OR WeFi never connected to a valid CM network at all while WeFi was operating without battery charging AND 4. Also is not in field 5. We are not moving 6. Wi-Fi has been off for a while In will be turned on after 2-3 Cell Ids and  not moving for a while
    */
   public int engine_getNotMovingSeconds()
   {
      // 1 * 60 * 1 = 60 seconds.
      return 1 * 60 * 1;// minute
   }

   /** if WiFi has been off for X minutes and no serverTalk for 6 hrs and we are not moving for Y minutes. when moving more then X meters then Wifi turn on */
   public int engine_getNotMovingMeters()
   {
      return 200;// 200 meters
   }

   /** if WiFi has been turned off by WeFi then turn on in 5 minutes at an acceptable context. */
   public int engine_getSwitchWifiOffSuspendMinutesAuto()
   {
      // 1 * 5 gives 5 minutes, matching the doc comment.
      return 1 * 5;
   }



   /**
    * This and engine_getShowOpenNetworksAvlNotification have nearly the same name, and both return
    * 0.
    */
   public int engine_getShowOpnNetworksAvlNotification()
   {
      return 0;
   }

   public int engine_getShowOpenNetworksAvlNotification()
   {
      return 0;
   }

   public int engine_getWfServiceDetactionExtraLogs()
   {
      return 0;// ulWfServiceDectionLogLevel
   }

   public int engine_getShowCaptiveNetworksAvlNotification()
   {
      return 0;
   }

   public int engine_getShowConnectedWiFiNotification()
   {
      return 0;
   }

   public int engine_getShowUgmNotification()
   {
      return 0;
   }

   public int engine_getUxtCreationInterval()
   {
      return 60;// In minutes (60 minutes = hourly)
   }

   public int engine_getClearNotificationInterval()
   {
      // 60 * 24 = 1440 minutes. This is the same count as the diagnostic duration default, but
      // here it is an int rather than a string.
      return 60 * 24;// In minutes (24 hours)
   }

   public int engine_getCampaignID()
   {
      return 0;
   }

   public String engine_getProductName()
   {
      return "Cricket";
   }

   public String engine_getEnvironmentName()
   {
      return "Old-Cricket";
   }

   public String engine_getDomainId()
   {
      return "cricket";
   }

   public String engine_getFeedbackMailAddress()
   {
      return "feedback@service-a.example";
   }

   
   public String engine_getTargetCarrierAliases()
   {
      return "";
   }

   
   public boolean engine_getUseGoogleAnalytics()
   {
      return true;
   }

   
   public boolean engine_getDiagnosticMode()
   {
      return false;
   }

   
   public boolean engine_getForegroundService()
   {
      return false;
   }

    
   /**
    * Kept as a string, so a caller that needs minutes as a number must parse it.
    */
   public String engine_getDiagnosticModeDuration()
   {
      return "1440";// 1DAY in minutes
   }

   
   public String engine_getInstallationTag()
   {
      return "CricketOld";
   }

    
   public boolean engine_getEnableQuitMenu()
   {
      return true;
   }

    
   public boolean engine_getWatchDogEnable()
   {
      return true;
   }

    
   public boolean engine_getWatchDogAlarmEnable()
   {
      return false;
   }

    
   public boolean engine_getShowToasts()
   {
      return false;
   }

   
   public boolean engine_getSendDfeToErsOnFeedback()
   {
      return false;
   }

    
   public boolean engine_getWefiOnStartup()
   {
      return true;
   }

   
   public boolean engine_getSound()
   {
      return false;
   }

    
   /**
    * The query part is already percent-encoded (%3D, %26), so it should be passed on as is rather
    * than encoded again.
    */
   public String engine_getMarketReferenceUrl()
   {
      return "http://play.google.com/store/apps/details?id=com.bratenor.wefi&referrer=utm_source%3DCAMPAIGN_SOURCE%26utm_medium%3Dapp%26utm_campaign%3DCarrierValidation";
   }

    
   public boolean engine_getUseZipedFileLogger()
   {
      return true;
   }

    
   public boolean engine_getShowWakeupWifiDisabledNotif()
   {
      return false;
   }

    
   public boolean engine_getShowEulaAcceptRequiredNotif()
   {
      return true;
   }

    
   public String engine_getWebServerUrl()
   {
      return "http://ugm.service-a.example";
   }

    
   public String engine_getHomeCarrierName()
   {
      return "cricket";
   }   

   /**
    * A numeric code is returned as a string, so a caller comparing it with an int constant must
    * convert it first.
    */
   public String engine_getNotificationSetting()
   {
      return "2";// Detailed - see values in: com.bratenor.sdk.engn.WFEData.WFData.WFNOTIFICATION_SETTING
   }

    
   public int engine_getTrafficMeasureTimeoutScreenOn()
   {
      return 2000;
   }    

    
   public boolean engine_getShowSaveCredsDialog()
   {
      return true;
   }
   
    
   public boolean engine_getAutomaticWifiOn()
   {
      return true;
   }
   
    
   public boolean engine_getWimaxWasConnected()
   {
      return false;
   }
   
    
   public boolean engine_getCrashIndicator()
   {
      return false;
   }
   
    
   /**
    * This, engine_getNoCampaign and engine_getNoChannel all return -1.
    */
   public int engine_getGuestUserId()
   {
      return -1;
   }
   
    
   public int engine_getNoCampaign()
   {
      return -1;
   }
   
    
   public int engine_getNoChannel()
   {
      return -1;
   }
      
    
   public int engine_getMaxProfiles()
   {
      return 20;
   }
   
   
    
   public int engine_getMinimumLogLevel()
   {
       return 5;
   }
    
   
    
   /**
    * Derived at call time from the configured mode: any mode other than CM_AUTO gives true. For
    * example, CM_AUTO gives false and NON_CM_MONITOR gives true.
    */
   public boolean engine_getMonitorMode()
   {
      ConnectionManagerMode cm=WeFiPrefsDefaultsParams.WeFiDefaults_engine_ConnectionManagerMode;
      // The ternary just yields the result of the comparison, so the method returns exactly cm !=
      // CM_AUTO.
      return (cm!=ConnectionManagerMode.CM_AUTO) ? true : false;
   }    
   
    
   public boolean engine_getQuitButtonPressed()
   {
      return false;
   }

    
   public static long engine_getLastUnseccessfullCrashSent()
   {
      return 0;// Time of the last unsuccessful crash send
   }

    
   /**
    * The same literal appears again in s_remoteActionName, which does not call this method, so
    * editing one does not update the other.
    */
   public String engine_getMultipleServiceActionName()
   {
      return "com_bratenor_cricket_pro"; 
   }

   /**
    * Computed once when the class loads. replaceAll("\\W", "") strips every character that is not
    * a letter, digit or underscore. This literal holds only such characters, so the result is the
    * literal unchanged, followed by "_RemoteService".
    */
   private static final String s_remoteActionName = "com_bratenor_cricket_pro".replaceAll("\\W", "")+"_RemoteService";
    
   /**
    * Returns the string built when the class loaded, so every call gives the same value.
    */
   public String engine_getMIRemoteActionName()
   {
      return s_remoteActionName; 
   }

    
   public int engine_getBuildPriority()
   {
      return -1;
   }
    
    
   /**
    * True unless the mode is NON_CM_MONITOR. Paired with engine_getMonitorMode: CM_AUTO gives
    * connection manager true and monitor false, and NON_CM_MONITOR gives connection manager false
    * and monitor true.
    */
   public boolean engine_getConnectionManager()
   {
      ConnectionManagerMode cm=WeFiPrefsDefaultsParams.WeFiDefaults_engine_ConnectionManagerMode;
      return (cm!=ConnectionManagerMode.NON_CM_MONITOR) ? true : false;
   }

    
   public boolean engine_getFindWifiByProvider()
   {
      return false;
   }

    
   public boolean engine_getFindWifiByLocation()
   {
      return false;
   }

    
   public boolean engine_getFullMeasurements()
   {
      return true;
   }

    
   public boolean engine_getSendCrossInternalLogs()
   {
      return false;
   }

    
   public boolean engine_getHideToastsBlacklist()
   {
      return true;
   }

    
   public boolean engine_getShowUGMDialogForUserProfiles()
   {
      return true;
   }

    
   public boolean engine_getGenerateNotifStates()
   {
      return false; 
   }

    
   public int engine_getWfServerTalkAlwaysTalk()
   {
      return 0;
   }

    
   public int engine_getWfServerTalkOnLocationChange()
   {
      return 0;
   }

    
   /**
    * Of the three server-talk defaults, only on-first-location returns 1; always-talk and
    * on-location-change return 0.
    */
   public int engine_getWfServerTalkOnFirstLocation()
   {
      return 1;
   }

    
   public int engine_getWfUserApprovalForAcceptTerms()
   {
      return 0;
   }

    
   public String engine_getWfServerId()
   {
      return "TWC"; 
   }

    
   public String engine_getWfFindWiFiSearchType()
   {
      return "offline";
   }

    
   /**
    * Two package names are joined by ';', so a reader must split on that character to get the
    * list.
    */
   public String engine_getExternalCmList()
   {
      return "com.devicescape.cricket.cricketconnect;com.bratenor.externalcm";
   }
   
   public boolean ui_getEnableFeedbackMenu()// You CAN show this item but disable it in prefs xml
   {
      return true;
   }
   
   public boolean ui_getShowDiagnosticSettings()
   {
      return false;
   }
   
   public boolean ui_getShowDiagnosticForeverDuration()
   {
      return false;
   }
   
   public boolean ui_getShowSoundCheckbox()
   {
      return false;
   }
   
   public boolean ui_getShowWifiOnStartupSetting()
   {
      return false;
   }
   
   public boolean ui_getShowWifiSleepPolicySetting()
   {
      return false;
   }
   
   public boolean ui_getEnableExtendedAgreement()
   {
      return true;
   }
   
   public boolean ui_getShowNotificationSettings()
   {
      return false;
   }
   
   public boolean ui_getShowScoreboard()
   {
      return false;
   }
   
   public boolean ui_getShowApproveOpenNetworks()
   {
      return false;
   }
   
   public boolean ui_getShowWefiOnStartup()
   {
      return false;
   }
   
   public boolean ui_getShowAutomaticWifiConfig()
   {
      return false;
   }
   
   public boolean ui_getShowBlacklistedNetworks()
   {
      return false;
   }
   
   public boolean ui_getNotificationsSettings()
   {
      return false;
   }
   
   public boolean ui_getShowDistanceUnits()
   {
      return false;
   }
   
   public boolean ui_getSuspendBatteryOptimization()
   {
      return false;
   }
   
   public boolean ui_getShowSplashScreen()
   {
      return false;
   }
   
   public boolean ui_ShowEulaReminer()
   {
      return false;
   }
   
   /**
    * Matches the default noted on the home_activity key.
    */
   public int ui_getPrimaryActivity()
   {
      return 3;
   }
   
   public int ui_getHomeNextActivity()
   {
      return 2;
   }
   
   public int ui_getFindWifNextActivity()
   {
      return 2;
   }
   
   public int ui_getSpotsNextActivity()
   {
      return 0;
   }
   
   public boolean ui_getEnableSpotsList()
   {
      return false;
   }
   
   public boolean ui_getEnableBlacklist()
   {
      return true;
   }
   
   public boolean ui_getShowWefiNetworks()
   {
      return false;
   }
   
   public int ui_getTutorialVersion()
   {
      return 1;
   }
   
   public boolean ui_getTutorialHasBeenShown()
   {
      return false;
   }
   
   /**
    * Static like its engine_ counterpart, so it can be read without getInstance.
    */
   public static long ui_getLastUnseccessfullCrashSent()
   {
      return 0;// Time of the last unsuccessful crash send
   }
   
    
   public int ui_getDistanceUnits()
   {
      return 0;
   }
   
    
   /**
    * Engine-prefixed, but it supplies the default for the findwifi_server_url key declared by
    * ui_getFindWiFiServerUrlKey.
    */
   public String engine_getFindWiFiServerUrl()
   {
      return "http://findspots.service-a.example/ctlClient/";
   }
   
    
   /**
    * Returns an int 0 rather than a boolean, in line with how the show_managed_connections key
    * must be read.
    */
   public int ui_getShowManageConnections()
   {
      return 0;
   }   

    
   public boolean ui_getUseCaptiveBrowserActivity()
   {
      return false;
   }
   
    
   public boolean ui_getDummyAutomaticConnectivity()
   {
      return false;
   }
   
   
   /**
    * Supplies the true default noted on the hide_optimize_battery_key key.
    */
   public boolean ui_getHideOptimizeBatteryToast()
   {
      return true;
   }
}
