/*
 * Listens to engine events and turns each reported extended state into the main status-bar
 * notification, showing it, leaving it as it is or removing it. The constructor fills a table from
 * state keys to notification executers when state generation is enabled. Most state events end in
 * onChange, which writes the state into the shared key, picks an executer in getNotif (OPA message
 * first, then the tutorial, then a table lookup), refines it for the real-time state, and shows it
 * only when isNotifChanged finds a different class or text. The Wi-Fi state and statistics
 * handlers update the UGM-skipped and save-credentials flags before calling onChange, and getNotif
 * passes those flags to the shared connected executer. Software update notifications are built per
 * event, outside the table.
 */
package com.bratenor.notifications;

import android.content.Intent;
import android.net.Uri;

import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.event.WeFiEventsLstnrType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.NotificationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.notifications.states.ActiveModeEnabled;
import com.bratenor.notifications.states.CellConnectedAcceptTermsOPNAvailable;
import com.bratenor.notifications.states.CellConnectedCaptiveAvailable;
import com.bratenor.notifications.states.CellConnectedOPNAvailable;
import com.bratenor.notifications.states.CellConnectedOPNAvailableWrongPass;
import com.bratenor.notifications.states.CellConnectedOpenWiFiAvailable;
import com.bratenor.notifications.states.CellConnectedSPOCAvailable;
import com.bratenor.notifications.states.CellNotConnectedAcceptTermsOPNAvailable;
import com.bratenor.notifications.states.CellNotConnectedCaptiveAvailable;
import com.bratenor.notifications.states.CellNotConnectedOPNAvailable;
import com.bratenor.notifications.states.CellNotConnectedOPNAvailableWrongPass;
import com.bratenor.notifications.states.CellNotConnectedOpenWiFiAvailable;
import com.bratenor.notifications.states.CellNotConnectedSPOCAvailable;
import com.bratenor.notifications.states.CellWasConnectedWakeUpOff;
import com.bratenor.notifications.states.CellWasNotConnectedWakeUpOff;
import com.bratenor.notifications.states.CheckingInternet;
import com.bratenor.notifications.states.ConnectingToWiFICellWasConnected;
import com.bratenor.notifications.states.ConnectingToWiFICellWasNotConnected;
import com.bratenor.notifications.states.DoNotChangeNotif;
import com.bratenor.notifications.states.OpaMessage;
import com.bratenor.notifications.states.SPOCAvailable;
import com.bratenor.notifications.states.SoftwareUpdateAPKReady;
import com.bratenor.notifications.states.SoftwareUpdateOnGooglePlay;
import com.bratenor.notifications.states.WeFiRunningInternetOnCell;
import com.bratenor.notifications.states.WiFiAndCellNotConnected;
import com.bratenor.notifications.states.WiFiConnectedInternetVerified;
import com.bratenor.notifications.states.WiFiConnectedInternetVerifiedNonUgm;
import com.bratenor.notifications.states.WiFiConnectedInternetVerifiedWakeupOff;
import com.bratenor.notifications.states.WifiConnectedNoInternet;
import com.bratenor.sdk.common.ActivityOpenedEvent;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpaNotifData;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiTalker;

import java.util.HashMap;
import java.util.List;


/*
 * NotifMan - shows the status bar notification that matches the current engine state.
 *
 * It holds the current NotificationExecuter (m_currNotif) that defines the content (title, text, ticker)
 * of the status bar notification, as well as what will happen when the user clicks on this notification
 */
public class NotifMan implements WeFiEventsLstnr
{
  protected static final LoggerWrapper LOG = LoggerWrapper.getLogger (LogSection.NotifMan);
  /**
   * Lazily created instance returned by getInstance; the constructor is public, so other instances
   * can also exist.
   */
  private static NotifMan s_notifManObject = null;
    /**
     * Id of the main state notification; removing it also stops the foreground service and clears
     * the clearable-notification flag.
     */
    private static final int NOTIF_ID = 1;
    /**
     * Id for update notifications; this class only uses it to cancel them in removeAllNotifs.
     */
    private static final int UPDATE_NOTIF_ID = 2;
    /**
     * SSID given to setLastConnectedAP; onWiFiStateChanged compares it to the active AP's display
     * name and resets it to "" after acting, so the browser or toast reaction happens once per
     * recorded name.
     */
    private static  String s_apNameForAPConnectedFromNotif	= "";
    /**
     * Executer returned while the tutorial has not been shown and a tutorial version still needs
     * showing.
     */
    private static final NotificationExecuter S_ACTIVE_MODE_NOTIF			= new ActiveModeEnabled ();
    /**
     * Shared executer that is both registered in the table and given flag parameters in getNotif,
     * so the object a table lookup returns already carries the current flags.
     */
    private static final NotificationExecuter S_WIFI_CONNECTED_NOTIF		= new WiFiConnectedInternetVerified ();
    private String m_appName;
    /**
     * Set true when a UGM-type notification click is reported; reset to false when Wi-Fi enters
     * DHCP_PHASE or ASSOCIATING.
     */
    private boolean m_ugmSkipped = false;
    /**
     * True only after NO_INTERNET with WISPR no-credentials on an OPN AP; cleared when Wi-Fi
     * leaves the connected states or the accounts screen opens.
     */
    private boolean m_ShowSaveCredNotif = false;

    /**
     * State last passed to onChange (on both the show and the no-change paths); isNotifChanged
     * reads the current executer's text for this state.
     */
    private WeFiExtendedState m_currState = null;
    /**
     * Executer last chosen for display; null before the first one and reset to null by
     * onSettingsChange to force a fresh comparison.
     */
    private NotificationExecuter m_currNotif = null;
    /**
     * Single key object mutated by setKey on every onChange and then used as the table lookup key.
     */
    private NotifManStatesKey m_notificationKey = new NotifManStatesKey ();
    /**
     * One OPA executer reused for every OPA message; its data is replaced before each use.
     */
    private OpaMessage m_opaNotif = null;
    private SPOCAvailable m_cellConnectedSPOCAvailable;
    private SPOCAvailable m_cellNotConnectedSPOCAvailable;
    /**
     * Read once at construction; when false the table is never built and getNotif returns null, so
     * onChange can only remove the main notification (under NEVER_SHOW) or record the state.
     */
    boolean				m_generateNotifStates				= WeFiPrefsDefaults.getInstance().engine_getGenerateNotifStates ();
    /**
     * Stays null when state generation is disabled, and getNotifMap then returns null.
     */
    private HashMap<NotifManStatesKey, NotificationExecuter> m_statesMap;
    public static NotifMan getInstance(){
        if (s_notifManObject == null){
            s_notifManObject =  new NotifMan();
        }
        return s_notifManObject;
    }
    /**
     * Any Throwable is reported and swallowed, so the steps after the failing one, including
     * creating m_opaNotif, do not run.
     */
    public NotifMan ()
    {
        try{
            if (m_generateNotifStates)
            {
                // Each executer's putInMap registers its own keys into this table; 1200 is only
                // the initial capacity.
                m_statesMap = new HashMap<NotifManStatesKey, NotificationExecuter> (1200);

                new DoNotChangeNotif (). putInMap (m_statesMap);
                new CellConnectedCaptiveAvailable (). putInMap (m_statesMap);
                new CellConnectedOpenWiFiAvailable (). putInMap (m_statesMap);
                new CellConnectedOPNAvailable (). putInMap (m_statesMap);
                new CellConnectedOPNAvailableWrongPass (). putInMap (m_statesMap);
                new CellWasConnectedWakeUpOff (). putInMap (m_statesMap);
                new CellWasNotConnectedWakeUpOff (). putInMap (m_statesMap);
                new CellConnectedAcceptTermsOPNAvailable (). putInMap (m_statesMap);
                new CellNotConnectedCaptiveAvailable (). putInMap (m_statesMap);
                new CellNotConnectedOpenWiFiAvailable (). putInMap (m_statesMap);
                new CellNotConnectedOPNAvailable (). putInMap (m_statesMap);
                new CellNotConnectedOPNAvailableWrongPass (). putInMap (m_statesMap);
                new CellNotConnectedAcceptTermsOPNAvailable (). putInMap (m_statesMap);
                new ConnectingToWiFICellWasConnected (). putInMap (m_statesMap);
                new ConnectingToWiFICellWasNotConnected (). putInMap (m_statesMap);
                new WifiConnectedNoInternet (). putInMap (m_statesMap);
                new WeFiRunningInternetOnCell (). putInMap (m_statesMap);
                new WiFiAndCellNotConnected (). putInMap (m_statesMap);
                new CheckingInternet (). putInMap (m_statesMap);
                S_WIFI_CONNECTED_NOTIF.putInMap (m_statesMap);
                new WiFiConnectedInternetVerifiedWakeupOff (). putInMap (m_statesMap);
                // The SPOC executers are kept in fields as well as in the table.
                m_cellConnectedSPOCAvailable = new CellConnectedSPOCAvailable();;
                m_cellConnectedSPOCAvailable.putInMap (m_statesMap);
                m_cellNotConnectedSPOCAvailable = new CellNotConnectedSPOCAvailable();
                m_cellNotConnectedSPOCAvailable.putInMap (m_statesMap);
            }
            // Starts with no clearable notification marked as shown.
            GuiTalker.getInstance ().setClearableNotificationIsShown (false);

            m_opaNotif = new OpaMessage ();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    public void setAppName(String appName){
        m_appName = appName;
    }

    public String getAppName(){
        return m_appName;
    }

    /**
     * Cancels both the state notification and the update notification; called on quit.
     */
    public void removeAllNotifs() {
        LOG.i ("NotifMan: removeAllNotifs called");
        removeNotif (NOTIF_ID);
        removeNotif (UPDATE_NOTIF_ID);
    }
    /**
     * For the main id it also stops the foreground service and marks no clearable notification as
     * shown; for any id, cancel failures are reported rather than thrown.
     */
    private void removeNotif(int notificationId)
    {
        LOG.d ("NotifMan: removeNotif called with ID ", notificationId);
        if (NOTIF_ID == notificationId){
            SingleWeFiApp.getInstance().cmds ().stopForegroundService();
            GuiTalker.getInstance ().setClearableNotificationIsShown (false);
        }
        NotificationManagerItf mNM = OsObjects.factory().notificationMgr ();
        try
        {
            mNM.cancel (notificationId);
        } catch (Exception e){
            ErrorReportsMngr.errorReport(e);
        }


    }

    /*
     * getNotif return the correct NotificationExcuter (m_notificationKey.setKey () must get called first)
     *
     * Real-time connection mode data is required
     */
    private NotificationExecuter getNotif(WeFiExtendedState state)
    {
        NotificationExecuter notifToShow = null;
        // With state generation off, nothing is looked up and null is returned.
        if (m_generateNotifStates){

            WeFiOpaNotifData opaNotifData = state.getWeFiOpaNotif ();

            // A pending OPA message takes precedence over the tutorial and the state table.
            if (opaNotifData != null)
            {
                notifToShow = m_opaNotif;
                m_opaNotif.setNotifData (opaNotifData);
            }
            else if (false == GuiPrefs.getInstance(). getTutorialHasBeenShown () && GuiPrefs.getInstance(). needShowTutorialVersion ())
            {
                notifToShow = S_ACTIVE_MODE_NOTIF;
            }
            else
            {
                // A key with no registered executer is logged and yields null, which onChange
                // treats as no change.
                notifToShow = m_statesMap.get (m_notificationKey);
                if (notifToShow == null)
                {
                    LOG.e ("key=", m_notificationKey.toString (), " NotificationExcuter is null");
                }
            }

            if (notifToShow != null)
            {
                WeFiConnectionModeType conType = state.getConnectionMode ();
                // A Wi-Fi-connected-no-internet executer is dropped in AUTO_ON_SCRN_OFF connection
                // mode, so the current notification stays.
                if (notifToShow.getIsWifiConnectedNoInternet ())
                {
                    if (conType == WeFiConnectionModeType.AUTO_ON_SCRN_OFF)
                    {
                        notifToShow = null;
                    }
                }
                else if (notifToShow.getIsWiFiConnectedInternetVerified ())
                {
                    // Pushes the UGM-skipped and save-credentials flags into the shared connected
                    // executer before it builds its real-time variant.
                    S_WIFI_CONNECTED_NOTIF.setParams (m_ugmSkipped, m_ShowSaveCredNotif);
                    LOG.d ("NotifMan.onChange: UGM is skipped: ", Boolean.toString (m_ugmSkipped));
                }

                if (notifToShow != null)
                {
                    // The executer can substitute another executer fitting the live state, or
                    // return null to keep the current one.
                    notifToShow = notifToShow.getRealTimeNotif (state); // may return null
                }
            }
        }
        return notifToShow;
    }

    /*
     * onChange will check the state (that is passed from the Observer) and
     * if the match come up with notification, it will change to that notification.
     */
    private void onChange (WeFiExtendedState state)
    {
        if (state != null)
        {
            NotificationPref notifPref =	SingleWeFiApp.settingChanger ().getNotifPref ();
            // Must run before getNotif, because the table lookup reads this shared key.
            m_notificationKey.setKey (state);
            NotificationExecuter notifToShow = getNotif (state);
            LOG.d ("NotifMan.onChange: notifToShow=", notifToShow);
            if (notifToShow != null )
            {
                // SPOC executers get their pre-show processing only when the SPOC setting is
                // enabled; this runs even if the preference later removes the notification.
                if ( notifToShow instanceof SPOCAvailable && SingleWeFiApp.settingChanger ().getWfSPOCSettingEnabled())
                {
                    notifToShow.processBeforeShow (state);
                }
            }
            // NEVER_SHOW removes the main notification whatever executer was chosen.
            if ( NotificationPref.NEVER_SHOW.equals (notifPref))
            {
                removeNotif (NOTIF_ID);
            }
            else if (notifToShow != null && notifToShow.getClass () != DoNotChangeNotif.class)
            {
                // Compared before the fields are overwritten, since isNotifChanged compares
                // against the current executer and state.
                boolean notifChanged = isNotifChanged (notifToShow, state);

                m_currNotif = notifToShow;
                m_currState = state;
                LOG.d ("key=", m_notificationKey.toString (), ", NotifType= ", m_currNotif.getClass (). getName (),
                        ", content=", m_currNotif.getContent (m_currState));
                if (notifChanged)
                {
                    showCurrNotif ();
                }
                else
                {
                    LOG.d ("NotifMan.onChange - not show the notification again if it hasn't been changed");
                }
            }
            else
            {
                LOG.d ("NotifMan.onChange: No Change - notifToShow=", notifToShow, ", current Notif=", m_currNotif);
                // The state is still recorded, so the next comparison uses the current executer's
                // text for the latest state.
                m_currState = state;
            }
        }
        else
        {
            LOG.e ("NotifMan.onChange: State is null");
        }
    }
    //showCurrNotif() posts the current notification unless the notification preference hides it
    private void showCurrNotif ()
    {
        int showConnectedNotifConfigValue = SingleWeFiApp.settingChanger ().getWfShowConnectedWiFiNotif ();
        boolean showConnectedNotif = getSettingEnabled (showConnectedNotifConfigValue);
        NotificationPref notifPref =	SingleWeFiApp.settingChanger ().getNotifPref ();

        // the connected / checking internet notification is always shown when its setting is enabled
        if (showConnectedNotif && ((m_currNotif instanceof WiFiConnectedInternetVerifiedNonUgm) || m_currNotif instanceof CheckingInternet ))
        {
            LOG.d ("Showing the WeFi connected you / checking Internet notification");
        }
        else if (NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED.equals (notifPref))
        {
            if (false == m_currNotif.getIsUserActionRequired ())
            {
                removeNotif (NOTIF_ID);
                return;
            }
        }

        // Reached when the filter passes or under any other preference except NEVER_SHOW, which
        // onChange handles before this.
        m_currNotif.show (m_currState);
    }
    /**
     * Returns true when exactly one side is null, or when the class, title, content or ticker
     * differs; texts are compared null-safely, e.g. a new title "A" against a current null title
     * gives sameTitle false, and both null counts as same.
     */
    private boolean isNotifChanged (NotificationExecuter notifToShow, WeFiExtendedState state)
    {
        boolean res, sameNotif, sameTicker, sameTitle, sameContent;
        if ((null == m_currNotif) && (null == notifToShow))
        {
            LOG.d ("isNotifChanged: returning false");
            res = false;
        }
        else if ((null == m_currNotif && null != notifToShow) || (null != m_currNotif && null == notifToShow))
        {
            LOG.d ("isNotifChanged: returning true");
            res = true;
        }
        else {
            sameNotif = notifToShow.getClass(). equals(m_currNotif.getClass());
            sameTitle = true;
            sameContent = true;
            sameTicker = true;
            // If a text getter throws, flags not yet computed keep their true defaults, so the
            // result then depends on the class and the texts compared before the exception.
            try {
                if (null != notifToShow.getTitleText(state))
                    sameTitle = notifToShow.getTitleText(state).equals(m_currNotif.getTitleText(m_currState));
                else if (null != m_currNotif.getTitleText(m_currState))
                    sameTitle = false;

                if (null != notifToShow.getContent(state))
                    sameContent = notifToShow.getContent(state).equals(m_currNotif.getContent(m_currState));
                else if (null != m_currNotif.getContent(m_currState))
                    sameContent = false;

                if (null != notifToShow.getTickerText(state))
                    sameTicker = notifToShow.getTickerText(state).equals(m_currNotif.getTickerText(m_currState));
                else if (null != m_currNotif.getTickerText(m_currState))
                    sameTicker = false;
            } catch (Throwable e) {
                LOG.d("NotifMan.isNotifChanged: got exception:", e, " - notifToShow=", notifToShow,
                        ", current Notif=", m_currNotif);
            }
            // The notification counts as unchanged only if all four checks match.
            res = !(sameNotif && sameTitle && sameContent && sameTicker);
            LOG.d("isNotifChanged: ", res, ", sameNotif=", sameNotif, ", sameTitle=", sameTitle,
                    ", sameContent=", sameContent, ", sameTicker=", sameTicker);
        }
        return res;
    }

    // the last decimal digit of the config value holds the on/off flag
    private boolean getSettingEnabled (int configValue)
    {
        // Examples: 11 gives 1 and true, 10 gives 0 and false, -1 gives -1 in Java and false.
        boolean res = ((configValue % 10) == 1);
        return res;
    }
    @Override
    public WeFiEventsLstnrType getType ()
    {
        return WeFiEventsLstnrType.NOTIF_MAN;
    }

    public HashMap<NotifManStatesKey, NotificationExecuter> getNotifMap ()
    {
        return m_statesMap;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // WeFiEventsLstnr Impl.
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void init (WeFiExtendedState currState)
    {
        // The initial state goes through the same path as later changes.
        onChange (currState);
    }

    @Override
    public void initFailed (WeFiEventsInitFailedReason failedReason, String failedDescription)
    {
    }

    /**
     * Records the SSID of an AP connected from a notification so onWiFiStateChanged can react to
     * that connection attempt.
     */
    public static void setLastConnectedAP(String ssid){
        s_apNameForAPConnectedFromNotif = ssid;
    }
    @Override
    public void onConnectionModeChanged (WeFiExtendedState newState){
        onChange (newState);
    }

    @Override
    public void onQuit (WeFiExtendedState newState)
    {
        // On quit both notifications are cancelled and no new state is evaluated.
        removeAllNotifs ();
    }

    @Override
    public void onScanReceived (WeFiExtendedState newState)
    {
        onChange (newState);
    }

    @Override
    public void onServerStateChanged (WeFiExtendedState newState)
    {
        onChange (newState);
    }

    @Override
    public void onWiFiStateChanged (WeFiExtendedState newState)
    {
        WeFiWiFiState wifiState = newState.getWiFiState();
        // A new association or DHCP phase starts a fresh connection, so a previous UGM skip no
        // longer applies.
        if (wifiState == WeFiWiFiState.DHCP_PHASE || wifiState == WeFiWiFiState.ASSOCIATING)
        {
            m_ugmSkipped = false;
            LOG.d ("NotifMan.onWiFiStateChanged: UGM isSkipped - false");
        }
        String name = Global.getDisplayNameMain (newState.getActiveAP ());
        // When the AP recorded from the notification reports NO_INTERNET, a browser view is opened
        // once and the record is cleared; the time query gives each opened URL a different value.
        if( (wifiState == WeFiWiFiState.NO_INTERNET) && (name.equals (s_apNameForAPConnectedFromNotif)))
        {
            s_apNameForAPConnectedFromNotif = "";
            String uriStr = "http://www.google.com" + "?t=" + System.currentTimeMillis ();
            Intent intent = new Intent (android.content.Intent.ACTION_VIEW, android.net.Uri.parse (uriStr));
            // An application context can only start an activity with FLAG_ACTIVITY_NEW_TASK;
            // startActivity failures are reported.
            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                SingleWeFiApp.getInstance ().App (). startActivity(intent);
            } catch (Throwable e) {
                ErrorReportsMngr.errorReport(e);
            }
        }else if((wifiState == WeFiWiFiState.SEARCHING) && !s_apNameForAPConnectedFromNotif.equals(""))
        {
            StringBuilder failedToast = new StringBuilder (SingleWeFiApp.getInstance ().App ().getString (R.string.failToConnectToastNotif));
            failedToast. append (s_apNameForAPConnectedFromNotif);
            SingleWeFiApp.toast (failedToast. toString (), true);
            s_apNameForAPConnectedFromNotif = "";
        }
        // The save-credentials flag is updated before onChange so getNotif passes the new value to
        // the connected executer.
        setShowSaveCredNotif (newState);
        onChange (newState);
    }

    private void setShowSaveCredNotif (WeFiExtendedState newState)
    {
        WeFiWiFiState wifi = newState. getWiFiState ();
        WeANDSFInternetStatus inet = newState. getInetRes ();
        boolean isOpn = false;
        WeFiAPInfo weFiApInfo = newState. getActiveAP ();
        if (null != weFiApInfo)
            isOpn = weFiApInfo. getIsOpn ();

        // Setting the flag needs all three conditions; in INTERNET, CHECKING_INTERNET or any other
        // NO_INTERNET case the previous value is kept.
        if ((wifi == WeFiWiFiState.NO_INTERNET) && (inet == WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS) && isOpn)
        {
            m_ShowSaveCredNotif = true;
            LOG.d ("NotifMan.setShowSaveCredNotif: m_ShowSaveCredNotif set to true");
        }
        else if ((wifi != WeFiWiFiState.INTERNET) && (wifi != WeFiWiFiState.NO_INTERNET) && (wifi != WeFiWiFiState.CHECKING_INTERNET))
        {
            // Leaving the connected states also re-arms the connected executer's pop-up.
            m_ShowSaveCredNotif = false;
            S_WIFI_CONNECTED_NOTIF.setPopUpHasBeenShown (false);
            LOG.d ("NotifMan.setShowSaveCredNotif: m_ShowSaveCredNotif set to false");
        }
    }

    @Override
    public void onWiMaxtateChanged (WeFiExtendedState state)
    {
        onChange (state);
    }

    /**
     * This handler and the other empty handlers in this class ignore their event and leave the
     * notification unchanged.
     */
    @Override
    public void onCellDataActivityChanged (WeFiExtendedState newState)
    {
    }

    @Override
    public void onCellDataStateChanged (WeFiExtendedState newState)
    {
        onChange(newState);
    }

    @Override
    public void onCellPhoneTypeChanged (WeFiExtendedState newState)
    {
    }

    @Override
    public void onCellTypeChanged (WeFiExtendedState newState)
    {
    }

    @Override
    public void onCellServiceStateChanged (WeFiExtendedState newState)
    {
    }

    @Override
    public void onScreenStateChanged (WeFiExtendedState newState)
    {
        onChange(newState);
    }

    @Override
    public void onServerConnectResult (WeFiExtendedState newState, boolean isSuccess)
    {
        onChange(newState);
    }

    @Override
    public void onOpaNotificationChanged (WeFiExtendedState newState)
    {
        onChange(newState);
    }

    @Override
    public void onAirplaneModeChanged (WeFiExtendedState state)
    {
    }

    @Override
    public void onNewLocationFoundEvent (WeFiExtendedState state)
    {
    }

    @Override
    public void onCellIdChangedEvent (WeFiExtendedState state)
    {
    }

    @Override
    public void onCellLacChangedEvent (WeFiExtendedState state)
    {
    }

    @Override
    public void onCellSidChangedEvent (WeFiExtendedState state)
    {
    }

    @Override
    public void onCellSignalStrengthChanged (WeFiExtendedState state)
    {
    }

    @Override
    public void onFirstRunAfterCrash (WeFiExtendedState state)
    {
    }

    @Override
    public void onMeasurement (WeFiExtendedState state, WeFiDataConnectionType currentInterface)
    {
    }

    @Override
    public void onSoftwareUpdateReady (String fullPath, WeFiUpdateImportance importance, long versionNumber,
                                       String title, String message, int sizeInBytes)
    {
        LOG.d ("onSoftwareUpdateReady: fullPath=", fullPath, ",Imp=", importance, ",ver=", versionNumber,
                ",title=", title, ",desc=", message);
        // UPI_MARKET uses the store executer; any other importance uses the downloaded-APK
        // executer; both get the path and a null state.
        if (importance == WeFiUpdateImportance.UPI_MARKET)
        {
            new SoftwareUpdateOnGooglePlay (fullPath). show (null);
        }
        else
        {
            new SoftwareUpdateAPKReady (fullPath). show (null);
        }
    }

    @Override
    public void onRequestError (WeFiRequests req, WeANDSFResults error)
    {
    }

    @Override
    public void onSettingsChange (WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data)
    {
        // For the listed visibility settings, the current executer is shown again with the new
        // state and then cleared, so onChange compares against null, sees a change and reapplies
        // the new preferences.
        if (property.equals (SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF) ||
                property.equals (SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF) ||
                property.equals (SettingsProperties.SHOW_OPN_NETWORK_NOTIF) ||
                property.equals (SettingsProperties.SHOW_OPEN_NETWORK_NOTIF) ||
                property.equals (SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF))
        {
            if (null != m_currNotif)
            {
                m_currNotif. show (state);
            }
            m_currNotif = null;
        }
        onChange (state);
    }

    @Override
    public void onDataAvailableChanged (WeFiExtendedState state)
    {
    }

    @Override
    public void onBatteryStateChanged (WeFiExtendedState state)
    {
    }

    @Override
    public void onProfilesChanged (WeFiExtendedState state, WeFiApProfile[] profiles)
    {
    }

    @Override
    public void onStatisticEventSent (WeFiStatEventsITF statEvent, WeFiExtendedState state)
    {
        // A null type skips the flag updates but still reaches onChange.
        if (statEvent. getType () != null) {
            switch (statEvent.getType()) {
                case NOTIFICATION_CLICKED: {
                    // The cast relies on the NOTIFICATION_CLICKED type being reported only by
                    // NotificationClickedEvent objects.
                    NotificationClickedEvent notifClickEvent = (NotificationClickedEvent) statEvent;
                    if (notifClickEvent. getNotifType () == WeFiNotifClickType.NCT_UGM)
                    {
                        m_ugmSkipped = true;
                        LOG.d ("NotifMan.notifyNotificationSelected: UGM changed to true");
                    }
                }
                break;

                case ACTIVITY_OPENED: {
                    ActivityOpenedEvent activityOpenedEvent = (ActivityOpenedEvent) statEvent;
                    if (activityOpenedEvent. getActivityType () == WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY)
                    {
                        LOG.i ("Account screen was opened");
                        // Opening the accounts screen withdraws the save-credentials prompt on the
                        // next onChange.
                        m_ShowSaveCredNotif = false;
                    }
                }
                break;

                default:
                    break;
            }
        }
        // Runs for every statistics event so that flag changes show up at once.
        onChange (state);
    }

    /**
     * The cache-download, realm, preference, search, session, file, profile, traffic, app-change
     * and internet-result handlers from here to the end ignore their events.
     */
    @Override
    public void onCommCacheDowloadStart ()
    {
    }

    @Override
    public void onCommCacheAllDowloadComplete (WeANDSFCacheDownloadResult result)
    {
    }

    @Override
    public void CommCache_OnDowloadComplete (String url, String file, String httpRespStr)
    {
    }

    @Override
    public void onUGMUpdateFinished (WeFiExtendedState state)
    {
    }

    @Override
    public void onRealmListUpdate (List<WeFiOpnRealmInfo> realms)
    {
    }

    @Override
    public void onPreferncesListUpdate (List<WeFiSpotPreference> preferences)
    {
    }

    @Override
    public void onSearchResponse (List<WeANDSFSearchResponse> response, boolean sucess)
    {
    }

    @Override
    public void onGetWeFiTechState (String techStr)
    {
    }

    @Override
    public void onGetSessions (String SessionId)
    {
    }

    @Override
    public void onGetFileList (List<String> list)
    {
    }

    @Override
    public void onGetProfilesList (List<WeFiDetailedWiFiConf> list)
    {
    }

    @Override
    public void onAppTrafficMeasurement (WeFiExtendedState mState)
    {
    }

    @Override
    public void onAppChangeAction (WeFiAppChange action, String name)
    {
    }

    @Override
    public void onInternetResult (WeFiExtendedState state)
    {
    }
};
