/*
 * Holds the behaviour shared by the engine's connection modes. It turns connect requests into OS
 * Wi-Fi connect commands, refreshes traffic measurements on cell and Wi-Fi state events, and
 * reports analytics when the engine decides to stay on cellular data. Internet test results feed
 * two in-memory sets of captive and no-internet profiles, and tagging an AP as home or office
 * takes it out of them. removeCaptiveOrNoInternetProfilesFromScan deletes the matching OS profiles
 * and then empties both sets. stayConnectedToCell reaches that deletion through
 * disableAllNetworksAndRemoveCaptives, which skips it while a Wi-Fi settings screen is in front.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.base.BaseUtil;
import com.bratenor.behave.BehaviorMgr;
import com.bratenor.cache.WfCacheFileInfoItf;
import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.engine.util.General;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfoGetter;
import com.bratenor.sdk.common.WeFiConnectEndReason;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TInternetStatus;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Subclasses must supply scan handling, the mode type, the switch step and the no-internet
 * measurement choice; most interface callbacks here have empty bodies, so a mode overrides only
 * the events it reacts to.
 */
public abstract class BaseConnectionMode implements ConnectionMode {

    /**
     * Static, so every mode instance writes to the same CONN_MODE log section.
     */
    protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.CONN_MODE);
    /**
     * Gives access to the AP manager, engine state, client bridge and OS state for every method
     * here; it is set once in the constructor and is protected so subclasses use the same context.
     */
    protected EngineContext m_engnCtx;

    /**
     * APs whose test showed a captive portal and which were neither home/office nor locked when
     * added; as a HashSet it ignores a repeat add, so duplicates depend on ProfileInfo's equals
     * and hashCode, and it is emptied after each removal pass.
     */
    private Set<ProfileInfo> m_captiveProfiles = new HashSet<ProfileInfo>();
    /**
     * APs last tested as having no internet, with the same home/office and lock filter; unlike the
     * captive set, an entry leaves as soon as a later test of that AP no longer reports no
     * internet.
     */
    private Set<ProfileInfo> m_noInternetProfiles = new HashSet<ProfileInfo>();

    /**
     * Only stores the context and logs which concrete mode was built; no OS command runs at
     * construction.
     */
    public BaseConnectionMode(EngineContext engnCtx) {

        m_engnCtx = engnCtx;
        LOG.ds("Created ", getClass().getName(), " ");
    }

    abstract public void onNewScanArrived(ConnPickerItemItf nextConn);

    @Override
    public void ApMgr_OnChange(ConnPickerItemItf nextConn) {

        onNewScanArrived(nextConn);
        LOG.i(getClass().getName(), ".nextConn finished");
    }

    abstract public WeFiConnectionModeType type();

    @Override
    public void refreshScanByUser() {
        return;
    }

    @Override
    public void onConnectRequest(WeFiAPInfo ap, String pswd, boolean isRequestedByUser) {

        LOG.d("");

        String bssid = ap.getBSSIDAsString();
        Bssid mac = null;
        if (!TextUtils.isEmpty(bssid)) {
            mac = Bssid.FromString(bssid);
        }

        // A user-chosen network moves the engine to a ForeignConnectionMode for that SSID and
        // BSSID before the connect command is issued; the connect itself still runs on this
        // instance through connect, which a subclass may override.
        if (isRequestedByUser) {

            m_engnCtx.setNextConnMode(new ForeignConnectionMode(m_engnCtx, Ssid.FromString(ap.getSSID()), mac));
        }

        this.connect(ap, pswd, isRequestedByUser);
    }

    /**
     * Refreshes interface byte counters through the engine context; several state callbacks below
     * call it so traffic figures track connection changes.
     */
    protected void measurementCheck() {

        m_engnCtx.readInterfaceTrafficInfo();
    }

    /**
     * After a good connection the OS layer forgets the last profile it created without internet.
     */
    protected void postSuccessConnect(AccessPointItf connAP) {

        LOG.d("postSuccessConnect: apInfo is ", connAP);
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        wCmds.resetLastCreatedProfileWithoutInet();
    }

    @Override
    public void onConnectionModeChanged(BaseConnectionMode prevConMode, BaseConnectionMode nextConMode) {

    }

    @Override
    public void onDataAvailableChanged(OSState osState) {

        // Data becoming available triggers a fresh reading; losing it clears the stored mobile
        // traffic figures instead of keeping stale ones.
        boolean dataAvailable = osState.cellInfo().isDataAvailable();

        if (dataAvailable) {

            measurementCheck();
        } else {

            TrafficData cellTrafficData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
            cellTrafficData.clear();
        }
    }

    @Override
    public void ServerTalker_OnConnectResult(boolean isSuccess, long cnr, long cnu) {

    }

    @Override
    public void ServerTalker_OnProgress(TServerTalkerProgress progress) {

        m_engnCtx.engineState().setServerState(CrossConversion.fromTServerTalkerProgress(progress));
    }

    @Override
    public void onInternetTestStart(AccessPointItf currentAp) {

    }

    @Override
    public void ApMgr_OnServiceDetectionStarted(AccessPointItf connectedAp) {

        onInternetTestStart(connectedAp);
    }

    /**
     * The result reaches the mode current then, and the clients, through the engine.
     */
    @Override
    public void ApMgr_OnServiceDetectionResult(AccessPointItf connectedAp) {

        m_engnCtx.onInternetTestResults(connectedAp);
    }

    /**
     * Leaves the current network as the only enabled one, so the OS does not roam to another saved
     * network on its own.
     */
    protected void onConnected() {

        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        wCmds.disableAllNetworksExceptCurrent();
    }

    @Override
    public void onEngineInitComplete() {

    }

    /**
     * Takes the EAP settings from the AP itself and goes through the WeFiAPInfo overload of
     * connectToWiFi; the boolean result is dropped.
     */
    protected void connect(WeFiAPInfo apToConnect, String pswd, boolean isRequestedByUser) {

        WeFiAPInfo.EapConfig eapConfig = apToConnect.getEapConfig();
        connectToWiFi(apToConnect, pswd, isRequestedByUser, eapConfig);
    }

    /**
     * A null SSID returns false without any OS call; otherwise the AP manager is told about the
     * attempt before the command, and the BSSID is recorded only when the command returns true.
     */
    protected boolean connectToWiFi(AccessPointItf ap, String password, boolean isRequestedByUser, WeFiAPInfo.EapConfig eapConfig) {

        boolean retVal = false;

        if (null == ap.GetSsid()) {

            LOG.w("connectToWiFi: given SSID is null, aborting");
        } else {

            LOG.d("connectToWiFi: AccessPointItf = ", ap.GetSsid());
            Ssid ssid = ap.GetSsid();
            Bssid mac = ap.GetBssid();
            TEncMode enc = ap.GetEncMode();

            m_engnCtx.apMan().initiatingWifiConnection(ap);
            retVal = innerConnectToWiFi(ssid, ap.GetBssid().toString(), enc, password, isRequestedByUser, eapConfig);

            if (retVal) {
                m_engnCtx.engineState().setLastConnectAttemptBssid(mac);
            }
        }

        return retVal;
    }

    /**
     * This overload does not notify the AP manager; like the other, it records the BSSID of the
     * attempt when the connect command returns true.
     */
    protected boolean connectToWiFi(WeFiAPInfo ap, String password, boolean isRequestedByUser, WeFiAPInfo.EapConfig eapConfig) {

        LOG.d("connectToWiFi: WeFiAPInfo = ", ap);
        boolean retVal;

        // The BSSID string is passed on unchanged, even if empty; it is parsed and stored only
        // after a true result and only when non-empty.
        Ssid ssid = Ssid.FromString(ap.getSSID());
        String mac = ap.getBSSIDAsString();
        TEncMode enc = CrossConversion.fromWeANDSFEncryptionType(ap.getEncType());

        retVal = innerConnectToWiFi(ssid, mac, enc, password, isRequestedByUser, eapConfig);

        if (retVal && !TextUtils.isEmpty(mac)) {
            m_engnCtx.engineState().setLastConnectAttemptBssid(Bssid.FromString(mac));
        }

        return retVal;
    }

    /**
     * Sends one connectivity analytics event describing the spots around while the engine stays on
     * cell; nothing is sent when Wi-Fi is off, and the category becomes "StayingOnCellWiFiOn/"
     * plus the operator name when one is known.
     */
    private void trackStayingOnCell() {

        try {

            if (m_engnCtx.osState().wifiIsOn()) {
                String CATEGORY = "StayingOnCellWiFiOn";
                WeFiCellInfoGetter cellInf = m_engnCtx.osState().cellInfo();
                if (cellInf != null) {
                    String currOp = cellInf.getCurrentNetworkOperatorName();
                    if (!TextUtils.isEmpty(currOp)) {
                        CATEGORY += "/" + currOp;
                    }
                }
                ArrayList<AccessPointItf> apList = m_engnCtx.apMan().apList();
                WeFiLocation location = WeFiLocationDetector.getLastLocation();

                // The approve-open preference both labels the event ("AnyOpen" or "PublicOnly")
                // and decides whether open spots count as usable.
                boolean approveOpenEnabled = EnginePrefs.getInstance().getWfApproveOpenNetworksEnabled();
                String approveOpen = approveOpenEnabled ? "AnyOpen" : "PublicOnly";

                IAnalyticsManager analytics = AnalyticsManager.getInstance();
                if (apList != null && apList.size() > 0) {
                    int openNonPublicNonProfileNonCaptiveSpots = 0;
                    int publicOrProfileSpots = 0;
                    int encryptedNoProfileOrBad = 0;
                    boolean paidOrPremiumAround = false;
                    boolean homeOrOfficeAround = false;
                    // Each AP lands in exactly one bucket, tested in this order: bad or
                    // encrypted-without-profile or blacklisted, then home/office, then
                    // paid/premium, then open with no category and no profile, else public or
                    // profile. Example: one blacklisted AP, one home AP and one uncategorised open
                    // AP give bad=1, public=1, open=1.
                    for (AccessPointItf ap : apList) {
                        // A test counts as bad when its last result is anything other than
                        // internet or not-tested, or when the internet status is no-internet.
                        boolean previousTestWasBad = (ap.GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_INTERNET && ap.GetLastServiceDetectorResult() != TServiceDetectorResult.WF_SERVICE_NOT_TESTED) || ap.InternetStatus() == TInternetStatus.WF_NO_INTERNET;
                        // ENC_UNKNOWN is treated like no encryption here, so an AP with unknown
                        // encryption is never counted as encrypted-without-profile.
                        boolean encryptedNoProfile = !ap.HasProfile() && ap.GetEncMode() != TEncMode.ENC_NONE && ap.GetEncMode() != TEncMode.ENC_UNKNOWN;
                        boolean homeorOffice = ap.GetAffinity() == TAffinity.APA_HOME_OR_FRIEND || ap.GetAffinity() == TAffinity.APA_WORKPLACE;
                        boolean paidOrPremium = ap.IsPaid() || ap.IsPremium();
                        if (previousTestWasBad || encryptedNoProfile || ap.GetUserPreference() == TUserPreference.UPRF_BLACKLIST) {
                            encryptedNoProfileOrBad++;
                        } else if (homeorOffice) {
                            homeOrOfficeAround = true;
                            publicOrProfileSpots++;
                        } else if (paidOrPremium) {
                            paidOrPremiumAround = true;
                            publicOrProfileSpots++;
                        } else if (ap.GetCategory() == TCategory.CTG_NONE && !ap.HasProfile()) {
                            openNonPublicNonProfileNonCaptiveSpots++;
                        } else {
                            publicOrProfileSpots++;
                        }
                    }
                    String homeOfficeCat = homeOrOfficeAround ? "HomeOrOfficeAround" : null;
                    String paidPremiumCat = paidOrPremiumAround ? "PaidOrPremiumAround" : null;
                    // With approval on, open spots join the public count; in the example above
                    // public becomes 2. Since public is then at least the open count, the "Open"
                    // branch below is reached only when approval is off.
                    if (approveOpenEnabled) {
                        publicOrProfileSpots += openNonPublicNonProfileNonCaptiveSpots;
                    }
                    // The first non-zero bucket picks the label and the reported count; with a
                    // non-empty list every AP falls in some bucket, so at least one count is
                    // positive.
                    if (publicOrProfileSpots != 0) {
                        analytics.trackCnctvtyEvent(location, publicOrProfileSpots, CATEGORY, approveOpen, "PublicOrProfileAround", paidPremiumCat);
                    } else if (openNonPublicNonProfileNonCaptiveSpots != 0) {
                        analytics.trackCnctvtyEvent(location, openNonPublicNonProfileNonCaptiveSpots, CATEGORY, approveOpen, "Open", homeOfficeCat, paidPremiumCat);
                    } else {
                        analytics.trackCnctvtyEvent(location, encryptedNoProfileOrBad, CATEGORY, approveOpen, "EncryptedOrBad", homeOfficeCat, paidPremiumCat);
                    }

                } else {
                    // With no APs at all, the cell RSSI is reported as the event value under
                    // "NoSpotsAround".
                    int cellRssi = m_engnCtx.osState().cellInfo().getRssi();
                    analytics.trackCnctvtyEvent(location, cellRssi, CATEGORY, approveOpen, "NoSpotsAround");
                }
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    protected void stayConnectedToCell() {

        // True only when engine state was not already staying on cell; the flag is set right
        // after, so later calls count as repeats until something else clears it.
        boolean firstStayingOnCellDecision = !m_engnCtx.engineState().stayingOnCell();

        m_engnCtx.engineState().setStayingOnCell(true);

        LOG.d("Staying connected to cell, m_cellWaitedForScan=" + m_engnCtx.cellWaitForScanTimeStamp(), " firstStayingOnCellDecision=" + firstStayingOnCellDecision);

        // Network disabling and profile cleanup run on every call, not only on the first decision.
        disableAllNetworksAndRemoveCaptives();
        
        if (firstStayingOnCellDecision) {
        // Let UI to show appropriate status
            m_engnCtx.setCellWaitForScanTimeStamp(System.currentTimeMillis());
            m_engnCtx.cpBridge().stayingConnectedToCell();
            // Analytics only once when we first come to the CELL mode.
            trackStayingOnCell();
        }

        // Traffic is measured on every call, after the one-time work above.
        measurementCheck();
    }

    /**
     * Disables all known networks and removes captive and no-internet profiles,
     * unless a WiFi settings activity is currently shown.
     */
    protected void disableAllNetworksAndRemoveCaptives() {
    	LOG.d("disableAllNetworksAndRemoveCaptives activated");
    	WiFiCommands wCmds = OsObjects.factory().wifiCmds();
    	
    	// The current activity name is compared case-insensitively with the known Wi-Fi settings
    	// screens; a null name matches none of them, so cleanup proceeds.
    	String currActivity = SingleWeFiApp.getInstance().getCurrentActivity();
    	boolean found = false;
    	for (String actvtyName : BaseUtil.WIFI_SETTING_ACTIVITIES) {
			if (actvtyName.equalsIgnoreCase(currActivity)) {
				found = true;
				break;
			}
		}
    	// Either way the branch taken and the activity name go to the flow log; only the no-match
    	// branch touches networks and profiles.
    	if(found)
    		FlowLogger.i("DANARC_T: ", currActivity);
    	else{
    		FlowLogger.i("DANARC_F: ", currActivity);
    		wCmds.disableAllNetworks();
    		removeCaptiveOrNoInternetProfilesFromScan();
    	}
    }

    /**
     * Sends the actual connect command to the OS layer and returns its result; an empty SSID
     * returns false without calling it.
     */
    private boolean innerConnectToWiFi(Ssid apSsid, String mac, TEncMode encMode, String password, boolean isRequestedByUser, WeFiAPInfo.EapConfig eapConfig) {

        boolean connected;

        if (Global.isEmpty(apSsid)) {

            LOG.w("innerConnectToWiFi: given SSID is null, aborting");
            connected = false;
        } else {

            // For a user request the connect end reason is set to manual disconnect before the
            // command, so the end of the present connection is put down to the user.
            if (isRequestedByUser) {

                m_engnCtx.engineState().setConnectEndReason(WeFiConnectEndReason.MANUAL_DISCONNECT);
            }

            LOG.i("start connecting to ", apSsid);
            WiFiCommands wCmds = OsObjects.factory().wifiCmds();
            connected = wCmds.connect(apSsid, mac, encMode, password, isRequestedByUser, eapConfig);
        }

        return connected;
    }

    @Override
    public void onCellDataStateChanged(OSState newState) {

        WeFiCellDataState cellDState = newState.cellInfo().getCellDataState();

        // CONNECTED refreshes traffic and then falls through, so both CONNECTED and CONNECTING
        // stamp the cell wait time; DISCONNECTED and SUSPENDED change nothing.
        switch (cellDState) {
            case CONNECTED: {
                measurementCheck();
            }
            // falls through
            case CONNECTING:
                m_engnCtx.setCellWaitForScanTimeStamp(System.currentTimeMillis());
                break;
            case DISCONNECTED:
            case SUSPENDED:
                break;
            default:
                LOG.e("onCellDataStateChanged: unknown WeFiCellDataState given: ", cellDState);
                break;
        }
    }

    @Override
    public void onScanReceived() {

    }

    @Override
    public void onWiFiStateChanged(OSState newState) {

    }

    /**
     * Wi-Fi state hooks for subclasses: obtaining IP, disabled, disconnected and associating each
     * refresh traffic, and the rest are empty.
     */
    protected void onObtainingIp() {

        measurementCheck();
    }

    protected void onDisabled() {

        measurementCheck();
    }

    protected void onDisabling() {

    }

    protected void onUnknown() {

    }

    protected void onEnabling() {

    }

    protected void onDisconnecting() {

    }

    protected void onDisconnected() {

        measurementCheck();
    }

    protected void onAssociating() {

        measurementCheck();
    }

    @Override
    public void onCidOrBsidChanged(OSState newState) {

    }

    @Override
    public void onLacOrNidChanged(OSState newState) {

    }

    @Override
    public void onCellSidChanged(OSState newState) {

    }

    @Override
    public void onCellSignalStrengthChanged(OSState newState) {

        // Passes the new cell RSSI straight to the client bridge for display.
        m_engnCtx.cpBridge().notifyCellRssiChanged(newState.cellInfo().getRssi());
    }

    @Override
    public void onAirplaneModeChanged(OSState newState) {

        // Entering airplane mode clears the stored mobile traffic figures; leaving it does nothing
        // here.
        boolean isAirplaneMode = newState.airplaneMode();

        if (isAirplaneMode) {

            TrafficData cellTrafficData = m_engnCtx.engineState().getTrafficData(WeFiDataConnectionType.MOBILE);
            cellTrafficData.clear();
        }
    }

    @Override
    public void onFirstRunAfterCrash() {

    }

    @Override
    public void onBatteryStateChanged(OSState newState) {

    }

    @Override
    public void onWeFiQuit() {

    	// Re-enables every saved network so that networks disabled by onConnected or the
    	// stay-on-cell path are not left disabled after quitting.
    	WiFiCommands wCmds = OsObjects.factory().wifiCmds();
    	wCmds.enableAllNetworks();
    }

    public void onNewLocationFound(WeFiLocation loc) {

        LOG.i("New location found: ", loc);
    }

    @Override
    public void setNewConnectionMode(boolean isAuto) {

    }

    @Override
    public void doPollingActionsOnEngineCore(long currentTime) {

        // While Wi-Fi is connected the core's behaviour manager gets a sample of its byte counters.
        boolean wifiConnected = CoreFactory.GetApMgr().GetConnectedAccessPoint() != null;
        ((BehaviorMgr) m_engnCtx.cpBridge().behaviorMgr()).OnWiFiTraffic(currentTime, wifiConnected
                ? CrossConversion.fromTrafficMeasurement(TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI)) : null);
    }

    @Override
    public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {

        // A connection started outside the engine moves it to a ForeignConnectionMode that follows
        // that SSID and BSSID.
        m_engnCtx.setNextConnMode(new ForeignConnectionMode(m_engnCtx, foreignSsid, foreignBssid));
    }

    @Override
    public void onWiMaxStateChanged(OSState newState) {

    }

    @Override
    public void onSetUserPreference(WeFiSpotPreference userPref) {

    }

    @Override
    public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result) {

    }

    @Override
    public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> fileInfoList) {

    }

    @Override
    public void CommCache_OnDowloadComplete(String url, String filePath, TWfHttpResult httpResult) {

    }

    @Override
    public void CommCache_OnDownloadStart() {

    }

    @Override
    public void CommCache_OnLoadComplete() {

    }

    @Override
    public void CommCache_OnLoadStart() {

    }

    @Override
    public void onRealmListUpdate(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {

    }

    @Override
    public void onPreferncesListUpdate(ArrayList<WeFiSpotPreference> wefiPrefList) {

    }

    @Override
    public boolean ServerTalker_IsInfoAvailable() {

        ErrorReportsMngr.errorReport(new Exception("ServerTalker_IsInfoAvailable should not be called from BaseConnectionMode"));
        return true;
    }

    @Override
    public void onWiFiRssiChanged() {

    }

    @Override
    public void onWiFiProfilesChanged(WeFiApProfile[] changedProfiles) {

    }


    @Override
    public String toString() {
        return type().toString();
    }

    /*******************************************************************************************************************************************
     * Poor man's solution->keeps lists of captive and no-internet profiles.
     * Aps which tested as captive are added to captiveProfiles list,
     * aps which tested as having no internet are added to noInternetProfiles list.
     *******************************************************************************************************************************************/
    @Override
    public void onInternetTestResults(AccessPointItf currentAp, WeANDSFInternetStatus inetRes) {

        if (null != currentAp) {

            // A ProfileInfo snapshot of the AP is what goes into the sets, so later changes to the
            // AP do not alter stored entries.
            ProfileInfo profileInfo = new ProfileInfo(currentAp);
            TAffinity affinity = currentAp.GetAffinity();
            boolean isHomeOrOffice = isHomeOrOffice(affinity);
            boolean isCaptive = currentAp.IsCaptive();
            boolean isNoInternet = TInternetStatus.WF_NO_INTERNET.equals(currentAp.InternetStatus());
            boolean isLocked = General.isLocked(currentAp);

            LOG.d("<Profiles> onInternetTestResults: Received Test Results => currentAp: ", currentAp, ", affinity=", affinity, ", isCaptive=", isCaptive, ", isNoInternet=", isNoInternet, ",isLocked=", isLocked);

            // Locked APs never enter either set.
            if (!isLocked) {

                // A captive result adds the AP; captive entries leave only through a home/office
                // tag or the removal pass, never through a later clean test.
                if (isCaptive && !isHomeOrOffice) {

                    if (m_captiveProfiles.add(profileInfo)) {
                        LOG.d("<Profiles> onInternetTestResults: Added new captive AP - ", currentAp.GetSsid());
                    }
                    logProfilesList(m_captiveProfiles);
                }

                // No-internet and not home/office adds the AP; any other outcome removes it.
                // Example: an AP tested no-internet, then tested with internet, ends up out of the
                // set.
                if (isNoInternet && !isHomeOrOffice) {

                    if (m_noInternetProfiles.add(profileInfo)) {
                        LOG.d("<Profiles> onInternetTestResults: Added new NoInternet AP - ", currentAp.GetSsid());
                    }

                    logProfilesList(m_noInternetProfiles);
                } else {

                    m_noInternetProfiles.remove(profileInfo);
                }
            }
        }
    }


    /*******************************************************************************************************************************************
     * If an ap is tagged as home or office, remove it from the lists of profiles to delete,
     * we don't want to delete profiles that are marked as home.
     *******************************************************************************************************************************************/
    @Override
    public void onUGMUpdateFinished(boolean tagSuccessfully, WeFiAPInfo activeAP, WeANDSFApCategories newCat, WeFiApAffinity affinity) {

        // Nothing happens when tagging failed or no AP is given.
        if (tagSuccessfully && (null != activeAP)) {

            ProfileInfo profileInfo = new ProfileInfo(activeAP);

            // The captive and no-internet values below are only logged; the home/office affinity
            // alone decides whether entries are removed, and any other tag leaves both sets
            // unchanged.
            TAffinity tAffinity = CrossConversion.fromWeFiApAffinity(affinity);
            boolean isHomeOrOffice = isHomeOrOffice(tAffinity);
            boolean isCaptive = activeAP.getIsCaptivePortal();
            WeANDSFInternetStatus internetStatus = activeAP.getLastInternetResult();
            boolean isNoInternet = WeANDSFInternetStatus.WF_NO_INTERNET.equals(internetStatus);

            LOG.d("<Profiles> onUGMUpdateFinished: AP ", activeAP.getSSID(), " is tagged as ", affinity, ", isCaptive=", isCaptive, ", isNoInternet=", isNoInternet);

            if (isHomeOrOffice) {

                if (m_captiveProfiles.remove(profileInfo)) {
                    LOG.d("<Profiles> onUGMUpdateFinished: Removed captive AP - ", activeAP.getSSID());
                    logProfilesList(m_captiveProfiles);
                }

                if (m_noInternetProfiles.remove(profileInfo)) {
                    LOG.d("<Profiles> onUGMUpdateFinished: Removed NoInternet AP - ", activeAP.getSSID());
                    logProfilesList(m_noInternetProfiles);
                }
            }
        }
    }

    /**
     * The string is built only when the minimum log level is 3 or lower, so the set is not walked
     * when debug output is off.
     */
    private void logProfilesList(Set<ProfileInfo> profilesList) {
        if (LoggerWrapper.getMinLogLevel() <= 3) {
            StringBuilder toLog = new StringBuilder("<Profiles> Captive Aps list: ");
            for (ProfileInfo profileInfo : profilesList) {
                toLog.append(profileInfo);
            }
            LOG.d(toLog);
        }
    }


    /**
     * Traverses over the scanned APs and the tracked captive / no-internet profiles.
     * Every profile that is captive or noInternet but not tagged as home or office,
     * not locked and not active is deleted from the profiles db.
     *
     * @return number of removed profiles
     */
    public int removeCaptiveOrNoInternetProfilesFromScan() {

        int counter = 0;

        ApListManItf apMan = m_engnCtx.apMan();
        ArrayList<AccessPointItf> accessPoints = apMan.apList();
        WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
        // The SSID currently connected, as reported by the OS; any AP sharing it is left alone in
        // every pass.
        Ssid activeSsid = wifiCmds.getConnectedSSID();
        AccessPointItf accessPoint;

        Ssid apSsid;
        TAffinity affinity;
        TEncMode apEncMode;

        boolean isActive;
        boolean isHomeOrOffice;
        boolean isCaptive;
        TInternetStatus internetStatus;
        boolean isNoInternet;
        boolean isLockedAccessPoint;

        LOG.d("Current Active SSID --> ", activeSsid);

        // First pass over the current scan: captive takes precedence, so a captive AP is deleted
        // with removeProfile and a non-captive no-internet one with removeWeFiProfile.
        for (Iterator i = accessPoints.iterator(); i.hasNext(); ) {
            accessPoint = (AccessPointItf) i.next();

            isCaptive = accessPoint.IsCaptive();
            internetStatus = accessPoint.InternetStatus();
            isNoInternet = TInternetStatus.WF_NO_INTERNET.equals(internetStatus);

            apSsid = accessPoint.GetSsid();
            // Scan entries without an SSID are skipped, since a profile cannot be targeted without
            // one.
            if (apSsid == null) {
                continue;
            }

            apEncMode = accessPoint.GetEncMode();

            // Activeness compares SSIDs only, so every AP with the connected network's name is
            // treated as active.
            isActive = apSsid.equals(activeSsid);
            affinity = accessPoint.GetAffinity();
            isHomeOrOffice = isHomeOrOffice(affinity);

            isLockedAccessPoint = General.isLocked(accessPoint);

            LOG.d("<Profiles> accessPoints, checking AccessPointItf=", accessPoint);

            // Home/office, locked and active APs are kept; the counter rises only when a removal
            // call returns true.
            if (!isActive && !isHomeOrOffice && !isLockedAccessPoint) {

                if (isCaptive) {

                    if (wifiCmds.removeProfile(null, apSsid, apEncMode, false)) {
                        LOG.d("<Profiles> Removed Captive Profile --> SSID=", apSsid, ", isNoInternet=", isNoInternet);
                        counter++;
                    }
                } else if (isNoInternet) {

                    if (wifiCmds.removeWeFiProfile(null, apSsid, apEncMode, false)) {
                        LOG.d("<Profiles> Removed NoInternet (non captive) Profile --> SSID=", apSsid);
                        counter++;
                    }
                }
            }
        }

        ProfileInfo accessPointRep;
        // Second pass covers tracked captive APs, including ones no longer in the scan; a locked
        // entry is reported as a developer error instead of removed.
        for (Iterator i = m_captiveProfiles.iterator(); i.hasNext(); ) {

            accessPointRep = (ProfileInfo) i.next();
            isActive = accessPointRep.m_ssid != null && accessPointRep.m_ssid.equals(activeSsid);
            isLockedAccessPoint = General.isLocked(accessPointRep.m_encMode);

            LOG.d("<Profiles> captiveProfiles, checking accessPointRep=", accessPointRep);

            if (null == accessPointRep.m_ssid) {
                continue;
            }

            if (!isActive) {

                if (!isLockedAccessPoint) {

                    if (wifiCmds.removeProfile(null, accessPointRep.m_ssid, accessPointRep.m_encMode, false)) {
                        LOG.d("<Profiles> Removed Captive Profile --> SSID=", accessPointRep.m_ssid);
                        counter++;
                    }
                } else {
                    Exception e = new Exception("CAPTIVE profile but encripted not removed, shouldn't be in captive profiles list");
                    ErrorReportsMngr.developerForcedError(e, "SSID=", accessPointRep.m_ssid, ", EncMode=", accessPointRep.m_encMode);
                }
            }
        }
        // The set is emptied whether or not each removal succeeded, so a skipped active AP must be
        // tested again to be tracked.
        m_captiveProfiles.clear();


        // Same pass for no-internet entries, deleted with removeWeFiProfile rather than
        // removeProfile.
        for (Iterator i = m_noInternetProfiles.iterator(); i.hasNext(); ) {
            accessPointRep = (ProfileInfo) i.next();
            isActive = accessPointRep.m_ssid != null && accessPointRep.m_ssid.equals(activeSsid);
            isLockedAccessPoint = General.isLocked(accessPointRep.m_encMode);

            LOG.d("<Profiles> noInternetProfiles, checking accessPointRep=", accessPointRep);

            if (null == accessPointRep.m_ssid) {
                continue;
            }

            if (!isActive) {

                if (!isLockedAccessPoint) {

                    if (wifiCmds.removeWeFiProfile(null, accessPointRep.m_ssid, accessPointRep.m_encMode, false)) {
                        LOG.d("<Profiles> Removed NoInternet Profile --> SSID=", accessPointRep.m_ssid);
                        counter++;
                    }
                } else {
                    Exception e = new Exception("NO_INTERNET profile but encripted not removed, shouldn't be in no internet profiles list");
                    ErrorReportsMngr.developerForcedError(e, "SSID=", accessPointRep.m_ssid, ", EncMode=", accessPointRep.m_encMode);
                }
            }
        }
        // Emptied unconditionally, as with the captive set.
        m_noInternetProfiles.clear();

        return counter;
    }

    /**
     * The constants are the receivers of equals, so a null affinity simply yields false.
     */
    private boolean isHomeOrOffice(TAffinity affinity) {

        return TAffinity.APA_HOME_OR_FRIEND.equals(affinity) || TAffinity.APA_WORKPLACE.equals(affinity);
    }

    abstract protected void doModeSwitch(EngineContext m_engnCtx);

    abstract protected boolean doMeasurementsWhenNoInternet();
}
