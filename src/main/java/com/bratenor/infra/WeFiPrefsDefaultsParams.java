/*
 * Holds the default values for UI and engine preference settings as static final constants, each
 * name carrying a ui or engine infix after the WeFiDefaults_ prefix. The class has no methods and
 * no mutable state; it only supplies values for other code in com.bratenor.infra to read. Every
 * primitive and String field here is a compile-time constant, which javac copies into each class
 * that reads it, so a changed value reaches those classes only when they are recompiled too. The
 * single ConnectionManagerMode field is an enum reference and is read at run time instead.
 */
package com.bratenor.infra;

/**
 * Package-private, so only classes in com.bratenor.infra can refer to these defaults; every member
 * is static, so no instance is needed to read them.
 */
class WeFiPrefsDefaultsParams 
{
	//UI Params:
	static final int    WeFiDefaults_ui_PrimaryActivity                    = 3;
	static final boolean WeFiDefaults_ui_ShowWifiOnStartupSetting          = false;
    static final boolean WeFiDefaults_ui_ShowWefiOnStartup                 = false;
    static final boolean WeFiDefaults_ui_ShowApproveOpenNetworks           = false;
    static final boolean WeFiDefaults_ui_HideOptimizeBatteryToast           = true;
	static final boolean WeFiDefaults_ui_ShowWifiSleepPolicySetting        = false;
	static final boolean WeFiDefaults_ui_ShowSplashScreen                  = false;
	static final boolean WeFiDefaults_ui_ShowSoundCheckbox                 = false;
    static final boolean WeFiDefaults_ui_UseCaptiveBrowserActivity         = false;
	static final boolean WeFiDefaults_ui_ShowEulaReminer                   = false;
    static final boolean WeFiDefaults_ui_ShowDiagnosticSettings            = false;
    static final boolean WeFiDefaults_ui_ShowDiagnosticForeverDuration     = false;
    static final boolean WeFiDefaults_ui_ShowNotificationSettings          = false;
    /**
     * An int, unlike most neighbouring Show defaults, which are boolean, so this setting can carry
     * more than two values.
     */
    static final int     WeFiDefaults_ui_ShowManageConnections             = 0;
    static final int 	 WeFiDefaults_ui_SpotsNextActivity 	               = 0;
    static final boolean WeFiDefaults_ui_EnableExtendedAgreement           = true;
    static final boolean WeFiDefaults_ui_EnableBlacklist                   = true;
    static final boolean WeFiDefaults_ui_ShowBlacklistedNetworks           = false;
    static final boolean WeFiDefaults_ui_EnableFeedbackMenu                = true;
    
    static final boolean WeFiDefaults_ui_ShowAutomaticWifiConfig           = false;
    static final int     WeFiDefaults_ui_HomeNextActivity                  = 2;
	static final boolean WeFiDefaults_ui_ShowSuspendBatteryOptimization    = false;
	static final int     WeFiDefaults_ui_FindWifNextActivity               = 2;
	
	static final int     WeFiDefaults_ui_DistanceUnits                     = 0;
	static final boolean WeFiDefaults_ui_ShowDistanceUnits                 = false;
	static final boolean WeFiDefaults_ui_TutorialHasBeenShown              = false;
	static final int     WeFiDefaults_ui_TutorialVersion                   = 1;
	static final boolean WeFiDefaults_ui_EnableSpotsList                   = false;
	static final boolean WeFiDefaults_ui_ShowScoreboard					   = false;
	static final boolean WeFiDefaults_ui_ShowWefiNetworks				   = false;
	static final boolean WeFiDefaults_ui_ShowNotificationsSettings         = false;
	/**
	 * This ui default and the engine default with the same LastUnseccessfullCrashSent suffix are
	 * separate long constants, both 0L; changing one leaves the other as it is.
	 */
	static final long    WeFiDefaults_ui_LastUnseccessfullCrashSent        = 0L;
	
	//External CMs
	static final boolean WeFiDefaults_ui_DummyAutomaticConnectivity        = false;
	
    //Engine Params:
	static final int 	WeFiDefaults_engine_TrafficMeasureTimeoutScreenOn     = 2000;
	static final int 	WeFiDefaults_engine_TrafficMeasureTimeoutScreenOff    = 10000;
	
	static final int     WeFiDefaults_engine_MaxProfiles                   = 20;
	static final int     WeFiDefaults_engine_MinimumLogLevel               = 5;
	/**
	 * 24 * 60 is folded at compile time to 1440 and stays a constant expression, so it is inlined
	 * just like a literal.
	 */
	static final int     WeFiDefaults_engine_ClearNotificationInterval     = 24 * 60;
    static final boolean WeFiDefaults_engine_FullMeasurements              = true;
    static final boolean WeFiDefaults_engine_ApproveOpenNetworks           = true;
    static final String  WeFiDefaults_engine_AppServerUrl                  = "clients.server.example"; 
    static final String  WeFiDefaults_engine_CrashServerUrl                = "http://crash.server.example";
    static final String  WeFiDefaults_engine_WebServerUrl                  = "http://ugm.server.example";
	static final int     WeFiDefaults_engine_BuildPriority                 = -1;
	/**
	 * The referrer query value is itself percent-encoded, so its inner = and & stay inside that
	 * one parameter instead of splitting the outer query string.
	 */
	static final String  WeFiDefaults_engine_MarketReferenceUrl            = "http://play.google.com/store/apps/details?id=com.bratenor.wefi&referrer=utm_source%3DCAMPAIGN_SOURCE%26utm_medium%3Dapp%26utm_campaign%3DCarrierValidation";
	static final boolean WeFiDefaults_engine_ForegroundService             = false; 		 //TODO: REVIEW
	static final boolean WeFiDefaults_engine_AutomaticWifiOn               = true;			 //TODO: REVIEW
	static final boolean WeFiDefaults_engine_Sound                         = false; 	 //TODO: REVIEW
	static final int     WeFiDefaults_engine_ShowOpenNetworksAvlNotification = 0;  //TODO: REVIEW
	static final int     WeFiDefaults_engine_ShowConnectedWiFiNotification = 0;
    static final boolean WeFiDefaults_engine_ShowSaveCredsDialog           = true; //ShowSaveCredsDialog 
	static final boolean WeFiDefaults_engine_CrashIndicator                = false;
	static final long     WeFiDefaults_engine_LastUnseccessfullCrashSent   = 0L; //Crash Reporter
    static final boolean WeFiDefaults_engine_WatchDogEnable                = true;
    static final boolean WeFiDefaults_engine_WatchDogAlarmEnable           = false;
    static final boolean WeFiDefaults_engine_ShowEulaAcceptRequiredNotif   = true;

    static final int 	 WeFiDefaults_engine_UxtCreationInterval 	       = 60;
    static final String	 WeFiDefaults_engine_MultipleServiceActionName     = "com_bratenor_cricket_pro";
	static final String  WeFiDefaults_engine_FindWiFiServerUrl             = "http://findwifi.server.example/ctlClient/";
	static final String  WeFiDefaults_engine_InstallationTag              = "CricketOld"; 
	static final int     WeFiDefaults_engine_CampaignID                   = 0; 
	static final String  WeFiDefaults_engine_EnvironmentName              = "Old-Cricket";
	static final String  WeFiDefaults_engine_DomainId                      = "cricket";
	static final String  WeFiDefaults_engine_ProductName                   = "Cricket";
	
    static final boolean WeFiDefaults_engine_GenerateNotifStates           = false;
	/**
	 * The only field whose type is neither primitive nor String, so it is not a compile-time
	 * constant: readers fetch it at run time, and the ConnectionManagerMode enum is loaded first.
	 */
	static final ConnectionManagerMode WeFiDefaults_engine_ConnectionManagerMode 
	                                                                       = ConnectionManagerMode.CM_AUTO;
	static final int	 WeFiDefaults_engine_NotMovingSeconds              = 60; 
	/**
	 * This default and SwitchWifiMetersFromAutoOff are both 200, but they are independent
	 * constants and can be changed separately.
	 */
	static final int 	 WeFiDefaults_engine_NotMovingMeters               = 200;
	static final int     WeFiDefaults_engine_SwitchWifiMetersFromAutoOff   = 200;
	static final boolean WeFiDefaults_engine_DiagnosticMode                = false;
	static final boolean WeFiDefaults_engine_SendCrossInternalLogs         = false;
    static final boolean WeFiDefaults_engine_UseZipedFileLogger            = true;
    static final boolean WeFiDefaults_engine_CPUseExternalStorage          = false;
	/**
	 * Numerically the same 1440 as 24 * 60 above, but held as a String, so a reader has to parse
	 * it; for example Integer.parseInt("1440") gives 1440, and a non-numeric value would fail only
	 * at that parse, not at compile time.
	 */
	static final String  WeFiDefaults_engine_DiagnosticModeDuration        = "1440";
	/**
	 * Two entries separated by a semicolon; splitting on ";" yields two package-style names, and a
	 * further entry needs only another ";"-separated name.
	 */
	static final String  WeFiDefaults_engine_ExternalCMList                = "com.devicescape.cricket.cricketconnect;com.bratenor.externalcm";
	static final int     WeFiDefaults_engine_ShowCaptiveNetworksAvlNotification           = 0;
	
	static final int     WeFiDefaults_engine_ShowUgmNotification           = 0; 
	static final boolean WeFiDefaults_engine_WefiOnStartup                 = true;
	/**
	 * WiFiOnStartup is the int 1 while WefiOnStartup just above is the boolean true; the names
	 * differ only in letter case, so check the type before using one.
	 */
	static final int     WeFiDefaults_engine_WiFiOnStartup                 = 1;
	static final int     WeFiDefaults_engine_GuestUserId                   = -1;
	/**
	 * Stored as the String "2" rather than as an int like ShowUgmNotification and the other int
	 * notification defaults.
	 */
	static final String  WeFiDefaults_engine_NotificationSetting           = "2";
	static final boolean WeFiDefaults_engine_WimaxWasConnected             = false;
	/**
	 * 3*60 is folded to the constant 180.
	 */
	static final int     WeFiDefaults_engine_WifiOffSecondsAfterExhausted  = 3*60;
	/**
	 * NoChannel and NoCampaign are both -1, while CampaignID above defaults to 0, so with these
	 * defaults CampaignID never equals NoCampaign.
	 */
	static final int     WeFiDefaults_engine_NoChannel                     = -1;
	static final int     WeFiDefaults_engine_NoCampaign                    = -1;
	static final boolean WeFiDefaults_engine_QuitButtonPressed             = false;
	
	/**
	 * Has the same value 0 as ShowOpenNetworksAvlNotification above, but the names differ by Opn
	 * against Open, so they are two constants and each must be changed on its own.
	 */
	static final int     WeFiDefaults_engine_ShowOpnNetworksAvlNotification = 0;
	static final boolean WeFiDefaults_engine_ShowWakeupWifiDisabledNotif     = false;
	static final String WeFiDefaults_engine_WfFindWiFiSearchType           = "offline"; 
	static final boolean WeFiDefaults_engine_EnableQuitMenu                = true;
	static final boolean WeFiDefaults_engine_ShowToasts                    = false;
	static final boolean WeFiDefaults_engine_HideToastsBlacklist           = true;
	static final boolean WeFiDefaults_engine_ShowUGMDialogForUserProfiles  = true;
	static final String WeFiDefaults_engine_WfServerId                 	   = "TWC";
	static final int WeFiDefaults_engine_WfUserApprovalForAcceptTerms      = 0;
	/**
	 * Of the three WfServerTalk defaults only OnFirstLocation is 1; OnLocationChange and
	 * AlwaysTalk are 0.
	 */
	static final int WeFiDefaults_engine_WfServerTalkOnLocationChange      = 0;
	static final int WeFiDefaults_engine_WfServerTalkAlwaysTalk            = 0;
	static final int WeFiDefaults_engine_WfServerTalkOnFirstLocation       = 1;
	static final String WeFiDefaults_engine_HomeCarrierName                = "cricket";
	static final String WeFiDefaults_engine_TargetCarrierAliases           = "";
	static final String WeFiDefaults_engine_FeedbackMailAddress            = "feedback@server.example";
	static final boolean WeFiDefaults_engine_ChangeEnvInUpdate             = true;
	static final int     WeFiDefaults_engine_WfServiceDetactionExtraLogs   = 0;
	static final int     WeFiDefaults_engine_SwitchWifiOnSuspendMinutesAuto= 60; 
	static final int 	 WeFiDefaults_engine_SwitchWifiOffSuspendMinutesAuto= 5;
	/**
	 * The charging and not-charging battery defaults are both 15, so these defaults alone give the
	 * same threshold either way.
	 */
	static final int 	 WeFiDefaults_engine_SwitchWifiMinBatteryWhileCharging = 15;
	static final int 	 WeFiDefaults_engine_SwitchWifiMinBatteryWhileNotCharging = 15;
	static final int 	 WeFiDefaults_engine_SwitchWifiSuspendMinutes = 360;
	static final boolean WeFiDefaults_engine_SendDfeToErsOnFeedback = false;
	static final boolean WeFiDefaults_engine_ShowSuggestedSpots = true;
	static final boolean WeFiDefaults_engine_FindWifiByLocation = false;
	static final boolean WeFiDefaults_engine_FindWifiByProvider = false;
	static final boolean WeFiDefaults_engine_UseGoogleAnalytics = true;
}
