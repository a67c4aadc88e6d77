/*
 * Lists the notification kinds; each notification class passes its own constant to the BaseNotif
 * constructor, for example Bandwidth passes EBandwidth and WeFiStart passes EWeFiStart.
 */
package com.bratenor.behave.notif;

public enum TCode
{
    /**
     * The declaration order fixes each constant's ordinal() and compareTo order, so inserting a
     * constant in the middle shifts every later ordinal.
     */
    EApStart,
    EBandwidth,
    EBehaviorReportDone, 
    ECellNetworkConnected,
    ECellNetworkDecidedByWeFi,
    ECellNetworkDisconnected,
    ECellTechChanged,
    ECustomCounterOperation,
    ECnrChange,
    ECnuChange,
    EConnectedDevices,
    EConnectedPeers,
    ELatency,
    EPremiumLoginFailure,
    EPremiumLoginSuccess,
    ESyncTime,    
    ETrafficCell,
    ETrafficWiFi,
    ETrafficWimax,
    ETrafficApplications,
    EForegroundApplication,
    EApplicationChange,
    ECellRssiChanged,
    EWiFiRssiChanged,
    EWimaxRssiChanged,
    EWeFiConnectingResult,
    EWeFiShutdown,
    EWeFiStart,
    EWeFiStartsConnecting,
    EWeFiVersionUpdate,
    EWiFiNetworkConnected,
    EWiFiNetworkDisconnected,
    EWimaxNetworkConnected,
    EWimaxNetworkDisconnected,
    ESimpleEvent, 
    ECnrEventInternetVerificationResult,
    EFavoriteSpotPopup,
    EWeFiAttemptToTurnWiFiOn,
    EWeFiAttemptToTurnWiFiOff,
    ENotificationClicked,
    EProfileChange,
    ETopologySucceeded,
    ETrafficLimitExceeded,
    EOpnConnectFailed,
    EOpnLoginSuccessful,
    EUgmSelection,
    EUxtMeasurementDeleted,
    EServerTalkStatus,
    EConnectionFailure
}
