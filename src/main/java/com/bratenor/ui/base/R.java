package com.bratenor.ui.base;

public final class R
{
  
  public R()
  {
  }

  public static final class xml
  {
    public static final int preferences = 0x7f050000;
  }

  public static final class styleable
  {
    public static final int CustomCheckBoxPreference_title_single_line = 1;
    public static final int CustomCheckBoxPreference_title_text_color = 0;
    public static final int GaugeWidget_leftPercentage = 2;
    public static final int GaugeWidget_leftPercentageBackground = 6;
    public static final int GaugeWidget_leftText = 4;
    public static final int GaugeWidget_noDataBackground = 1;
    public static final int GaugeWidget_percentageTextSize = 3;
    public static final int GaugeWidget_rightPercentageBackground = 7;
    public static final int GaugeWidget_rightText = 5;
    public static final int GaugeWidget_textsSize = 0;
    public static final int GifImageView_imageSource = 0;
    public static final int GifImageView_layoutBackground = 1;
    public static final int MultipleValueGaugeWidget_firstText = 7;
    public static final int MultipleValueGaugeWidget_firstTextBackground = 11;
    public static final int MultipleValueGaugeWidget_firstValue = 2;
    public static final int MultipleValueGaugeWidget_fourthText = 10;
    public static final int MultipleValueGaugeWidget_fourthTextBackground = 14;
    public static final int MultipleValueGaugeWidget_fourthValue = 5;
    public static final int MultipleValueGaugeWidget_markerTextSize = 16;
    public static final int MultipleValueGaugeWidget_markerValue = 15;
    public static final int MultipleValueGaugeWidget_noDataBackground = 1;
    public static final int MultipleValueGaugeWidget_secondText = 8;
    public static final int MultipleValueGaugeWidget_secondTextBackground = 12;
    public static final int MultipleValueGaugeWidget_secondValue = 3;
    public static final int MultipleValueGaugeWidget_textsSize = 0;
    public static final int MultipleValueGaugeWidget_thirdText = 9;
    public static final int MultipleValueGaugeWidget_thirdTextBackground = 13;
    public static final int MultipleValueGaugeWidget_thirdValue = 4;
    public static final int MultipleValueGaugeWidget_valuesTextSize = 6;
    public static final int[] CustomCheckBoxPreference = {0x7f010017, 0x7f010018};
    public static final int[] GaugeWidget = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
        0x7f010006, 0x7f010007};
    public static final int[] GifImageView = {0x7f010019, 0x7f01001a};
    public static final int[] MultipleValueGaugeWidget = {0x7f010000, 0x7f010001, 0x7f010008, 0x7f010009,
        0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
        0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016};
  }

  public static final class string
  { 
    public static final int accountCredentialsDeleteMenuItem = 0x7f09007a;
    public static final int accountsAddNew = 0x7f090074;
    public static final int accountsAddNewString = 0x7f09007b;
    public static final int accountsMenuStr = 0x7f090018;
    public static final int accountsNotAvailableText = 0x7f090077;
    public static final int accountListStatusChange = 0x7f090075;
    public static final int accountListWrongCredentials = 0x7f090076;
    public static final int accountListHeader = 0x7f090078;
    public static final int accountChooseNewListHeader = 0x7f090079;
    public static final int aboutMenuStr = 0x7f09001d;
    public static final int aboutEngineVersion = 0x7f090023;
    public static final int aboutCNC = 0x7f090024;
    public static final int aboutCNR = 0x7f090025;
    public static final int aboutPID = 0x7f090026;
    public static final int aboutSoftwareVersion = 0x7f090022;
    public static final int carrierDialogTitle = 0x7f09001f;
    public static final int carrierDialogMessage = 0x7f090020;
    public static final int carrierDialogButton = 0x7f090021;
    public static final int networksMenuStr = 0x7f090016;
    public static final int unknownSsid = 0x7f090014;
    public static final int refreshMenuStr = 0x7f090017;
    public static final int resetScoreboardMenuStr = 0x7f09001c;
    public static final int sendLogsMenuStr = 0x7f09001a;
    public static final int tutorialMenuStr = 0x7f09001b;
    public static final int quitMenuStr = 0x7f09001e;
    public static final int settingsMenuStr = 0x7f090015;
    public static final int feedbackMenuStr = 0x7f090019;
    public static final int wefiOnStartTitle = 0x7f090032;
    public static final int wefiOnStartSummary = 0x7f090033;
    public static final int soundTitle = 0x7f090034;
    public static final int soundSummary = 0x7f090035;
    public static final int notifPrefTitle = 0x7f090036;
    public static final int notifPrefSummary = 0x7f090037;
    public static final int notificationsSettingsTitle = 0x7f090038;
    public static final int notificationsSettingsSummary = 0x7f090039;
    public static final int open_networks_notification_title = 0x7f09003a;
    public static final int open_networks_notification_summary = 0x7f09003b;
    public static final int captive_portals_notification_title = 0x7f09003c;
    public static final int captive_portals_notification_summary = 0x7f09003d;
    public static final int provisioned_networks_notification_title = 0x7f09003e;
    public static final int provisioned_networks_notification_summary = 0x7f09003f;
    public static final int suggest_spots_settings_title = 0x7f090040;
    public static final int suggest_spots_settings_summary = 0x7f090041;
    public static final int connected_wifi_notification_title = 0x7f090042;
    public static final int connected_wifi_notification_summary = 0x7f090043;
    public static final int distnaceUnitsTitle = 0x7f090044;
    public static final int automaticWifiOnTitle = 0x7f090045;
    public static final int automaticWifiOnSummary = 0x7f090046;
    public static final int diagnosticModeTitle = 0x7f090047;
    public static final int diagnosticModeSummary = 0x7f090048;
    public static final int diagnosticModeEnableTitle = 0x7f090049;
    public static final int diagnosticModeEnableSummary = 0x7f09004a;
    public static final int diagnosticDurationTitle = 0x7f09004b;
    public static final int diagnosticDurationSummary = 0x7f09004c;
    public static final int sendLogsTitle = 0x7f09004d;
    public static final int sendLogsSummary = 0x7f09004e;
    public static final int manageConnectionsTitle = 0x7f09004f;
    public static final int manageConnectionsSummaryOn = 0x7f090050;
    public static final int manageConnectionsSummaryOff = 0x7f090051;
    public static final int standbyTitle = 0x7f090052;
    public static final int standbySummary = 0x7f090053;
    public static final int startupTitle = 0x7f090054;
    public static final int startupSummary = 0x7f090055;
    public static final int aprroveOpenNetworksDialogMessage = 0x7f090056;
    public static final int settingNotifAlwaysShow = 0x7f090057;
    public static final int settingNotifShowWhenRecommendedRequired = 0x7f090058;
    public static final int settingNotifNeverShow = 0x7f090059;
    public static final int settingDistaceUnitsUS = 0x7f09005a;
    public static final int settingDistaceUnitsMetric = 0x7f09005b;
    public static final int settingDiagnosticDurationHour = 0x7f09005c;
    public static final int settingDiagnosticDurationSixHours = 0x7f09005d;
    public static final int settingDiagnosticDurationTwentyFourHour = 0x7f09005e;
    public static final int settingDiagnosticDurationOneWeek = 0x7f09005f;
    public static final int settingDiagnosticDurationForever = 0x7f090060;
    public static final int settingWifiStartOn = 0x7f090061;
    public static final int settingWifiStartNotOn = 0x7f090062;
    public static final int diagnostic_mode_change_message = 0x7f090063;
    public static final int wifiOnStandby_IP_SETTINGS_ToastText = 0x7f090064;
    public static final int wifiOnStandby_WIFI_SETTINGS_ToastText = 0x7f090065;
    public static final int wifiOnStandby_WIRELESS_SETTINGS_ToastText = 0x7f090066;
    public static final int approveOpenNetworksTitle = 0x7f090030;
    public static final int approveOpenNetworksSummary = 0x7f090031;
    public static final int automaticConnectivityTitle = 0x7f09002e;
    public static final int automaticConnectivitySummary = 0x7f09002f;
    public static final int settingOneWeek = 0x7f090071;
    public static final int settingSixHours = 0x7f09006e;
    public static final int settingHour = 0x7f09006d;
    public static final int settingTwelveHours = 0x7f09006f;
    public static final int settingTwentyFourHours = 0x7f090070;
    public static final int settingUntilManually = 0x7f090072;
    public static final int suspendBatteryOptimizationTitle = 0x7f09006b;
    public static final int suspendBatteryOptimizationSummary = 0x7f09006c;
    public static final int batteryLifeOptimizationTitle = 0x7f090067;
    public static final int batteryLifeOptimizationSummary = 0x7f090068;
    public static final int suspendBatteryOptimizationTimerPrefix = 0x7f090073;
    public static final int saveAcceptTermsDialogText1 = 0x7f09007c;
    public static final int saveAcceptTermsDialogDontAsk = 0x7f09007e;
    public static final int AccAtInfoDialogAutoLoginTrue = 0x7f090086;
    public static final int optimizeBatteryTitle = 0x7f090069;
    public static final int optimizeBatterySummary = 0x7f09006a;
    public static final int eulaTitleCustom = 0x7f090002;
    public static final int dialogSend = 0x7f090009;
    public static final int dialogCancel = 0x7f090005;
    public static final int dialogUninstallApp = 0x7f090006;
    public static final int dialogOK = 0x7f090007;
    public static final int dialogClose = 0x7f090008;
    public static final int eulaShow = 0x7f090027;
    public static final int eulaNotifText = 0x7f090028;
    public static final int eulaAgreeLicense = 0x7f090029;
    public static final int eulaAgreeLocation = 0x7f09002a;
    public static final int eulaTitle = 0x7f09002b;
    public static final int eulaDialogAccept = 0x7f09002c;
    public static final int confirmEULA = 0x7f09002d;
    public static final int initFailedInvalidKey = 0x7f09000d;
    public static final int initFailedKeyExpired = 0x7f09000e;
    public static final int initFailedKeyLevelTooLow = 0x7f09000f;
    public static final int initFailedBindingFailed = 0x7f090010;
    public static final int initFailedDormantMode = 0x7f090011;
    public static final int turningWiFiOff = 0x7f090012;
    public static final int turningWiFiOn = 0x7f090013;
    public static final int anotherWefiAppRunning = 0x7f09000c;
    public static final int error = 0x7f090096;
    public static final int noLocationServices = 0x7f090095;
    public static final int blacklistDialogMessage = 0x7f09009c;
    public static final int captiveSigninTo = 0x7f09009d;  
    public static final int ExtraForNotifIntent = 0x7f0900a1;
    public static final int wifiConnectionAvailable = 0x7f090099;    
    public static final int spocWindowSurf = 0x7f09009b;
    public static final int ugmClear = 0x7f09009f;
    public static final int ugmCancel = 0x7f09009e;
    public static final int ugmVenuesTitle = 0x7f090093;    
    public static final int errorConnectServer = 0x7f090097;
    public static final int ugm25meters = 0x7f090092;
    public static final int ugmMeters = 0x7f090098;
    public static final int ugmDialogSkip = 0x7f090094;
    public static final int ugmTwoStringsMust = 0x7f090091;
    public static final int ugmDataSentFeedback = 0x7f090090;
    public static final int ugmClearButtonText = 0x7f09008f;
    public static final int ugmTagNetwork = 0x7f090087;
    public static final int ugmTextVerticlaBar = 0x7f0900a0;
    public static final int contentDescriptionLoaderImage = 0x7f0900a6;
    public static final int contentDescriptionSeparator = 0x7f0900a7;
    public static final int dialogNo = 0x7f09000b;
    public static final int dialogYes = 0x7f09000a;
    public static final int spocWindowButtonText = 0x7f09009a;
    public static final int switchOff = 0x7f090004;
    public static final int switchOn = 0x7f090003;
    public static final int gaugeNotEnoughData = 0x7f090000;
    public static final int ugmWork = 0x7f09008a;
    public static final int ugmHome = 0x7f090089;
    public static final int ugmOther = 0x7f09008e;
    public static final int ugmMobileHotspot = 0x7f09008c;
    public static final int ugmPublic = 0x7f09008b;    
    public static final int ugmTransport = 0x7f09008d;    
    public static final int ugmNotNow = 0x7f090088;        
    public static final int contentDescriptionUgmNotNow = 0x7f0900a2;
    public static final int contentDescriptionUgmHome = 0x7f0900a3;    
    public static final int contentDescriptionUgmWork = 0x7f0900a4;
    public static final int contentDescriptionUgmPublic = 0x7f0900a5;    
    public static final int multipleValueGaugeMarkerText = 0x7f090001;    
    public static final int AccAtInfoDialogAutoLogin = 0x7f090085;
    public static final int AccInfoDialogAutoLogin = 0x7f090083;    
    public static final int AccInfoDialogSaveBtn = 0x7f090084;
    public static final int AccInfoDialogShowPass = 0x7f090082;
    public static final int AccInfoDialogPassword = 0x7f090081;
    public static final int AccInfoDialogUserName = 0x7f090080;
    public static final int AccInfoDialogTitle = 0x7f09007f;
    public static final int saveAcceptTermsDialogText2 = 0x7f09007d;
  }

  public static final class menu
  {
    public static final int accounts_context_menu = 0x7f100000;
    public static final int accounts_menu = 0x7f100001;
  }

  public static final class layout
  {
    public static final int horizontal_gray_line_separator = 0x7f03002b;
    public static final int vertical_gray_line_separator = 0x7f03003e;
    public static final int empty_loading = 0x7f030025;
    public static final int wefi_eula_layout = 0x7f03003f;
    public static final int accept_terms_account_info_dialog = 0x7f030019;
    public static final int account_info_dialog = 0x7f03001a;
    public static final int accounts_list_item_checkable = 0x7f03001d;
    public static final int accounts_add_account_list_item = 0x7f03001b;
    public static final int accounts_layout = 0x7f03001c;
    public static final int spoc_window = 0x7f030032;
    public static final int carrier_dialog = 0x7f030022;
    public static final int accept_term_save_opn_dialog_layout = 0x7f030018;
    public static final int ugm_dialog_layout = 0x7f03003b;
    public static final int ugm_venue_not_listed = 0x7f03003d;
    public static final int ugm_venue_list_item = 0x7f03003c;
    public static final int captive_browser_activity_layout=0x7f030021;
    public static final int multiple_value_gauge_layout = 0x7f03002e;    
    public static final int gauge_layout = 0x7f030026;    
    public static final int loading_listview_frame = 0x7f03002d;
    public static final int loader_dialog_layout = 0x7f03002c;
  }

  public static final class anim
  {
    public static final int clockwise_rotate_anim = 0x7f040006;
  }

  public static final class color
  {    
    public static final int wefi1fGray = 0x7f070011;
    public static final int wefif9Gray = 0x7f070014;
    public static final int wefi60Gray = 0x7f070013;
    public static final int wefiSeparatorGray = 0x7f070012;
    public static final int wefi3Gray = 0x7f070015;
    public static final int wefiTitleBackgroundGray = 0x7f070010;
    public static final int wefiTransparentBlack = 0x7f070016;
    public static final int screenBackground = 0x7f07001f;
    public static final int darkGray = 0x7f070017;
    public static final int red = 0x7f070018;
    public static final int actionBarBackgroundGray = 0x7f070019;
    public static final int wefiBlue = 0x7f07001a;
    public static final int wefiOrange = 0x7f07001b;
    public static final int wefiLightGray = 0x7f07001c;
    public static final int wefiDarkGray = 0x7f07001d;
    public static final int wefiCustomGrayGrdientTop = 0x7f070000;
    public static final int wefiCustomGrayGrdientBottom = 0x7f070001;
    public static final int wefiCustomGreenGrdientTop = 0x7f070004;
    public static final int wefiCustomGreenGrdientBottom = 0x7f070005;
    public static final int wefiCustomBlueGrdientTop = 0x7f070002;
    public static final int wefiCustomBlueGrdientBottom = 0x7f070003;
    public static final int wefiCustomBlue1GrdientTop = 0x7f070006;
    public static final int wefiCustomBlue1GrdientBottom = 0x7f070007;
    public static final int wefiCustomBlue2GrdientTop = 0x7f070008;
    public static final int wefiCustomBlue2GrdientBottom = 0x7f070009;
    public static final int wefiCustomBlue3GrdientTop = 0x7f07000a;
    public static final int wefiCustomBlue3GrdientBottom = 0x7f07000b;
    public static final int wefiCustomGreen1GrdientTop = 0x7f07000c;
    public static final int wefiCustomGreen1GrdientBottom = 0x7f07000d;
    public static final int wefiCustomOrangeGrdientTop = 0x7f07000e;
    public static final int wefiCustomOrangeGrdientBottom = 0x7f07000f;
    public static final int ugmBackground = 0x7f070020;
    public static final int ugmSelectedTextColor = 0x7f070021;
    public static final int wefiTextButtonColor = 0x7f07001e;
  }

  public static final class attr
  { 
    public static final int noDataBackground = 0x7f010001;
    public static final int leftPercentage = 0x7f010002;
    public static final int percentageTextSize = 0x7f010003;
    public static final int leftText = 0x7f010004;
    public static final int rightText = 0x7f010005;
    public static final int leftPercentageBackground = 0x7f010006;
    public static final int rightPercentageBackground = 0x7f010007;    
    public static final int textsSize = 0x7f010000;
    public static final int firstValue = 0x7f010008;
    public static final int secondValue = 0x7f010009;
    public static final int firstText = 0x7f01000d;
    public static final int secondText = 0x7f01000e;
    public static final int thirdText = 0x7f01000f;
    public static final int fourthText = 0x7f010010;
    public static final int firstTextBackground = 0x7f010011;
    public static final int secondTextBackground = 0x7f010012;
    public static final int thirdTextBackground = 0x7f010013;
    public static final int fourthTextBackground = 0x7f010014;
    public static final int thirdValue = 0x7f01000a;
    public static final int fourthValue = 0x7f01000b;
    public static final int valuesTextSize = 0x7f01000c;
    public static final int markerValue = 0x7f010015;
    public static final int markerTextSize= 0x7f010016;    
    public static final int title_text_color = 0x7f010017;
    public static final int title_single_line = 0x7f010018;
    public static final int imageSource = 0x7f010019;
    public static final int layoutBackground = 0x7f01001a;
  }

  public static final class id
  {
    public static final int no_accounts_text = 0x7f0c005c;
    public static final int addAccountMenuItem = 0x7f0c00e7;
    public static final int accountCredentialsDelete = 0x7f0c00e6;
    public static final int carrier_dialog_button = 0x7f0c0078;
    public static final int closeButton = 0x7f0c00db;
    public static final int acceptButton = 0x7f0c00dc;
    public static final int connectButton = 0x7f0c00ac;
    public static final int checkBoxAgreeLayout = 0x7f0c00d8;
    public static final int captiveWebView = 0x7f0c0077;
    public static final int agreeLicenseCheckBox = 0x7f0c00d9;
    public static final int agreeLocationCheckBox = 0x7f0c00da;
    public static final int saveAcceptTermsDialogLayout = 0x7f0c0047;
    public static final int save_accept_terms_text = 0x7f0c0048;
    public static final int save_accept_terms_dont_ask = 0x7f0c0049;
    public static final int save_accept_terms_no_button = 0x7f0c004a;
    public static final int save_accept_terms_yes_button = 0x7f0c004b;
    public static final int acc_realm_display_name = 0x7f0c0052;
    public static final int acc_user_name_fields = 0x7f0c0050;
    public static final int acc_dialog_title = 0x7f0c0051;
    public static final int acc_info_user_name = 0x7f0c0053;
    public static final int acc_info_password = 0x7f0c0054;
    public static final int acc_info_show_password = 0x7f0c0055;
    public static final int acc_info_auto_login = 0x7f0c0056;
    public static final int acc_info_cancel_button = 0x7f0c0057;
    public static final int acc_info_save_button = 0x7f0c0058;
    public static final int accounts_list = 0x7f0c005b;
    public static final int titleTextView = 0x7f0c00d6;
    public static final int contentWebView = 0x7f0c00d7;
    public static final int spocPopUpUpperTextView = 0x7f0c00ab;
    public static final int empty = 0x7f0c0098;    
    public static final int emptyProgress = 0x7f0c0080;
    public static final int emptyText = 0x7f0c0081;
    public static final int loaderImageView = 0x7f0c0097;
    public static final int captiveBrowserHeaderTextView = 0x7f0c0075;
    public static final int captiveBrowserCloseButton = 0x7f0c0076;
    public static final int firstText = 0x7f0c0099;
    public static final int secondText = 0x7f0c009a;
    public static final int thirdText = 0x7f0c009b;
    public static final int fourthText = 0x7f0c009c;
    public static final int firstValue = 0x7f0c009d;
    public static final int secondValue = 0x7f0c009e;
    public static final int thirdValue = 0x7f0c009f;
    public static final int fourthValue = 0x7f0c00a0;
    public static final int ugmDialogLayout = 0x7f0c00be;
    public static final int ugmHomeButton = 0x7f0c00c1;
    public static final int ugmHomeImage = 0x7f0c00c2;
    public static final int ugmHomeTextView = 0x7f0c00c3;
    public static final int ugmWorkButton = 0x7f0c00c4;
    public static final int ugmWorkImage = 0x7f0c00c5;
    public static final int ugmWorkTextView = 0x7f0c00c6;
    public static final int ugmPublicButton = 0x7f0c00c7;
    public static final int ugmPublicImage = 0x7f0c00c8;
    public static final int ugmPublicTextView = 0x7f0c00c9;  
    public static final int ugmMobileHotspotButton=  0x7f0c00ca;
    public static final int ugmMobileHotspotImage=  0x7f0c00cb;
    public static final int ugmMobileHotspotTextView=  0x7f0c00cc;
    public static final int ugmTransportButton=  0x7f0c00cd;
    public static final int ugmTransportTextView=  0x7f0c00cf;
    public static final int ugmTrasportImage=  0x7f0c00ce;
    public static final int ugmOtherButton=  0x7f0c00d0;
    public static final int ugmOtherImage=  0x7f0c00d1;
    public static final int ugmOtherTextView=  0x7f0c00d2;
    public static final int ugmCloseButton = 0x7f0c00c0;
    public static final int ugmDialogTitleTextView = 0x7f0c00bf;    
    public static final int ugmClearTaggingButton = 0x7f0c00d3;    
    public static final int venue_name = 0x7f0c00d4;
    public static final int venue_proximity = 0x7f0c00d5;
    public static final int account_name = 0x7f0c0059;
    public static final int accounts_header = 0x7f0c005a;
    public static final int account_status_line = 0x7f0c005d;    
    public static final int leftPercentage = 0x7f0c0082;
    public static final int rightPercentage = 0x7f0c0083;
    public static final int noData = 0x7f0c0084;
    public static final int leftText = 0x7f0c0085;
    public static final int rightText = 0x7f0c0086;
    public static final int acc_at_realm_display_name = 0x7f0c004c;
    public static final int acc_at_info_auto_login_text = 0x7f0c004d;
    public static final int acc_at_info_cancel_button= 0x7f0c004e;
    public static final int acc_at_info_save_button = 0x7f0c004f;
  }

  public static final class array
  {
    public static final int settingNotifStr = 0x7f0a0000;
    public static final int settingNotifVal = 0x7f0a0001;
    public static final int distanceUnitsStr = 0x7f0a0002;
    public static final int distanceUnitsVal = 0x7f0a0003;
    public static final int suspend_period_str = 0x7f0a0004;
    public static final int suspend_period_minutes_val = 0x7f0a0005;    
    public static final int settingDiagnosticDurationVal = 0x7f0a0007;
    public static final int settingDiagnosticDurationStr = 0x7f0a0006;
    public static final int settingWifiOnStartupVal = 0x7f0a0009;
    public static final int settingWifiOnStartupStr = 0x7f0a0008;
  }

  public static final class drawable
  {
    public static final int popup_border = 0x7f0200d2;
    public static final int ic_spot_image_wifi_sign = 0x7f0200ac;    
    public static final int link_arrow_disabled = 0x7f0200c8;
    public static final int link_arrow_enabled = 0x7f0200c9;
    public static final int loader = 0x7F0200CA;
    public static final int icon = 0x7f0200c7;
    public static final int actionbar_logo = 0x7f020058;
    public static final int blue_background = 0x7f02005e;
    public static final int btn_blue_enabled = 0x7f020060;
    public static final int btn_blue_selected = 0x7f020061;
    public static final int btn_orange_enabled = 0x7f020062;
    public static final int btn_orange_selected = 0x7f020063;
    public static final int button_arrow = 0x7f020064;
    public static final int dialog_x_close = 0x7f02007e;
    public static final int wefi_arrow_button_enabled = 0x7f0200fb;
    public static final int wefi_arrow_button_disabled = 0x7f0200fa;
    public static final int wefi_blue3_gradient = 0x7f0200fe;
    public static final int wefi_blue2_gradient = 0x7f0200fd;
    public static final int wefi_orange_rectangular_button = 0x7f02012a;
    public static final int gauge_bg = 0x7f020080;
    public static final int grey_background = 0x7f020083;
    public static final int loader_bg = 0x7f0200cb;
    public static final int gauge_marker = 0x7f020081;
    public static final int multiple_value_gauge_marker = 0x7f0200ce;
    public static final int wefi_round_corners_gray_gradient = 0x7f02012b;
    public static final int wefi_edit_text_enabled = 0x7f020105;
    public static final int wefi_edit_text_selected = 0x7f020106;
    public static final int switch_button_on = 0x7f0200da;
    public static final int switch_button_off = 0x7f0200d9;
    public static final int wefi_arrow_button_selected = 0x7f0200fc;
    public static final int green_background = 0x7f020082;
    public static final int wefi_round_right_green_gradient = 0x7f02012e;
    public static final int wefi_green1_gradient = 0x7f020107;
    public static final int wefi_round_left_blue_gradient = 0x7f02012d;
    public static final int wefi_round_left_blue1_gradient = 0x7f02012c;
    public static final int wefi_simple_button = 0x7f02012f;
    public static final int wefi_simple_button_enabled = 0x7f020130;
    public static final int wefi_simple_button_selected = 0x7f020131;
    public static final int wefi_blue_rectangular_button = 0x7f0200ff;
    public static final int wefi_orange_gradient = 0x7f020129;
    public static final int ic_menu_block = 0x7f0200a5;
    public static final int ic_menu_accounts = 0x7f0200a3;
    public static final int ugm_mobile_hotspot_blue=0x7f0200ea;
    public static final int ugm_mobile_hotspot=0x7f0200e9;
    public static final int ugm_other_blue=0x7f0200ed;
    public static final int ugm_other=0x7f0200ec;
    public static final int ugm_work_blue=0x7f0200f6;
    public static final int ugm_work=0x7f0200f5;
    public static final int ugm_transport_wifi_blue=0x7f0200f3;
    public static final int ugm_transport_wifi=0x7f0200f2;
    public static final int ugm_public_blue=0x7f0200f0;
    public static final int ugm_public=0x7f0200ef;
    public static final int ugm_home_blue=0x7f0200e4;
    public static final int ugm_home=0x7f0200e3;
    public static final int ic_menu_add_account = 0x7f0200a4;
    public static final int ic_menu_info = 0x7f0200a8;
    public static final int ic_menu_ff = 0x7f0200a6;
    public static final int wefi_cyan_button_d = 0x7f020101;
    public static final int wefi_cyan_button_e = 0x7f020102;
    public static final int wefi_cyan_button_s = 0x7f020103;
    public static final int ic_menu_globe = 0x7f0200a7;
    public static final int ugm_home_selected=0x7f0200e7;
    public static final int ugm_home_enabled=0x7f0200e6;
    public static final int ic_list_education = 0x7f02008f;
    public static final int ic_list_airport = 0x7f020087;
    public static final int ic_list_entertainment = 0x7f020090;
    public static final int ic_list_municipal = 0x7f020094;
    public static final int ic_list_restaurant = 0x7f02009a;
    public static final int ic_list_residence = 0x7f020099;
    public static final int add_new_account_plus = 0x7f020059;
    public static final int ic_list_tourist = 0x7f0200a1;
    public static final int ic_list_medical = 0x7f020093;
    public static final int wefi_switch_button_custom = 0x7F020133;
    public static final int wefi_cyan_button_custom = 0x7f020100;
    public static final int wefi_arrow_button_custom = 0x7f0200f9;
    public static final int wefi_edit_text_custom = 0x7f020104;
    public static final int ic_list_office = 0x7f020095;
    public static final int ic_list_shopping = 0x7f02009b;
    public static final int ic_list_library = 0x7f020092;
    public static final int ugm_home_small = 0x7F0200E8;
    public static final int ugm_public_small = 0x7F0200F1;
    public static final int ugm_work_small = 0x7F0200F7;
    public static final int ugm_mobile_hotspot_small = 0x7F0200EB;
    public static final int ugm_transport_wifi_small = 0x7F0200F4;
    public static final int ugm_other_small = 0x7F0200EE;
    public static final int public_small = 0x7F0200D3;
    public static final int office_small = 0x7F0200CF;    
    public static final int ugm_button_custom=0x7f0200e1;    
    public static final int ugm_home_button_custom=0x7f0200e5;
    public static final int ic_list_coffee = 0x7f02008e;
    public static final int ic_list_biz = 0x7f020088;
    public static final int ugm_button_blue_background=0x7f0200e0;
    public static final int ugm_button_gray_background=0x7f0200e2;
    public static final int ic_list_other = 0x7f020097;
    public static final int home_small = 0x7f020084;
    public static final int ic_list_transportation = 0x7f0200a2;
    public static final int ic_list_hotel = 0x7f020091;
    public static final int ic_list_res_share = 0x7f020098;
    public static final int ic_list_onboard = 0x7f020096;    
    public static final int ic_list_account_without_cred = 0x7f020086;
    public static final int ic_list_account_with_cred = 0x7f020085;
  }

  public static final class dimen
  {
    public static final int activityHorizontalSpace = 0x7f080022;
    public static final int activityLargeHorizontalButtonMargin = 0x7f080025;
    public static final int activityLargeHorizontalMargin = 0x7f080024;
    public static final int activityLargeVerticalMargin = 0x7f08001e;
    public static final int activityLargeVerticalSpace = 0x7f080021;
    public static final int activitySmallHorizontalMargin = 0x7f080023;
    public static final int activitySmallVerticalMargin = 0x7f08001c;
    public static final int activityVerticalMargin = 0x7f08001d;
    public static final int activityVerticalSpace = 0x7f08001f;
    public static final int activtyMidVerticalSpace = 0x7f080020;
    public static final int buttonDrawablePadding = 0x7f080028;
    public static final int buttonHorizontalPadding = 0x7f080026;
    public static final int buttonLargeHorizontalPadding = 0x7f080027;
    public static final int dialogBorderWidth = 0x7f08000e;
    public static final int dialogEdgeHorizontalMargin = 0x7f080016;
    public static final int dialogHorizontalSpace = 0x7f080015;
    public static final int dialogImageLeftMargin = 0x7f08001a;
    public static final int dialogImageRightMargin = 0x7f08001b;
    public static final int dialogImageVerticalMargin = 0x7f080012;
    public static final int dialogLargeMargin = 0x7f080019;
    public static final int dialogLargeVerticalSpace = 0x7f080014;
    public static final int dialogLeftMargin = 0x7f080017;
    public static final int dialogPadding = 0x7f080010;
    public static final int dialogRightMargin = 0x7f080018;
    public static final int dialogTitlePadding = 0x7f08000f;
    public static final int dialogVerticalMargin = 0x7f080011;
    public static final int dialogVerticalSpace = 0x7f080013;
    public static final int lineSeparatorVerticalMargin = 0x7f08000d;
    public static final int lineSeparatorWidth = 0x7f08000c;
    public static final int ugmDialogButtonCornersRadius = 0x7f08002c;
    public static final int ugmDialogClearButoonMinHeight = 0x7f08002d;
    public static final int ugmDialogSquareButtonImagePadding = 0x7f08002a;
    public static final int ugmDialogSquareButtonMargin = 0x7f08002b;
    public static final int ugmDialogSquareButtonSize = 0x7f080029;
    public static final int wefiCustomGaugeBottomMargin = 0x7f080002;
    public static final int wefiCustomGaugeHorizontalEdgeMargin = 0x7f080003;
    public static final int wefiCustomGaugeInTextHorizontalEdgePadding = 0x7f080008;
    public static final int wefiCustomGaugeInTextVerticalPadding = 0x7f080007;
    public static final int wefiCustomGaugeMargin = 0x7f080000;
    public static final int wefiCustomGaugeRadiusCorners = 0x7f08000b;
    public static final int wefiCustomGaugeTextHorizontalEdgeMargin = 0x7f080004;
    public static final int wefiCustomGaugeTextSize = 0x7f080005;
    public static final int wefiCustomGaugeTopMargin = 0x7f080001;
    public static final int wefiCustomGaugeValueTextSize = 0x7f080006;
    public static final int wefiCustomMultipleValueGaugeMarkerValuePositionOffset = 0x7f080009;
    public static final int wefiCustomMultipleValueGaugeValueTextSize = 0x7f08000a;
  }

    public static final class style{
      public static final int WeFiArrowButtonStyle=0x7f0b0001;
      public static final int WeFiCustomDialogThemeNoTitle=0x7f0b0004;
      public static final int WeFiCyanCustomButton=0x7f0b0002;
      public static final int wefiEditText=0x7f0b0003;
      public static final int WeFiSwitchStyle=0x7f0b0000;	
    }

}
