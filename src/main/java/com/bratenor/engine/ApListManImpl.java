/*
 * Connects Android Wi-Fi scan results and connection events to the core access-point manager
 * returned by CoreFactory.GetApMgr(). readScanResults turns each OS ScanResult into a core beacon,
 * optionally limited to a BSSID filter list. Before filtering, it may pass the full scan and a
 * recent location to a background scan-file job. updateActiveAp and the association, DHCP and
 * disconnect reporters keep m_activeAp and m_lastActiveAp in step with the core, rereading the
 * active AP from the core after each report. m_lastStateSent records whether association was
 * reported last, so a DHCP success can report association first.
 */
package com.bratenor.engine;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.bratenor.behave.Traffic;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.impl.AccessPoint;
import com.bratenor.core.impl.AccessPointShared;
import com.bratenor.engine.logic.ApListManItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.engine.statistics.TrafficCounter;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.Beacon;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;

import java.util.ArrayList;
import java.util.List;

public class ApListManImpl implements ApListManItf {
    private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ApListMan);
    /**
     * Capability tag that isAdhoc looks for as a substring of ScanResult.capabilities to classify
     * a result as an ad hoc beacon.
     */
    private final static String ADHOC_CAPABILITY = "[IBSS]";
    /**
     * Wall-clock milliseconds of the last scan handed to ScanFileCreator. It starts at 0, so the
     * first qualifying scan always passes the 30000 ms gap check.
     */
    private long m_lastScanFileSentTime;
    /**
     * Location attached to the last sent scan. While null, the movement check is skipped and any
     * qualifying scan is sent.
     */
    private WeFiLocation m_lastLocationSent;

    /**
     * Snapshot of the core's access points, replaced wholesale by onScanChanged. apList hands out
     * this same list instance.
     */
    private ArrayList<AccessPointItf> m_apLst = new ArrayList<AccessPointItf>();
    /**
     * Written only through setActiveAp, which first moves any previous non-null value into
     * m_lastActiveAp.
     */
    private AccessPointItf m_activeAp; //On connect/disconnect
    /**
     * Never cleared by setActiveAp(null), so the result reporters can still fall back to it after
     * the active AP is dropped.
     */
    private AccessPointItf m_lastActiveAp; //Previous active AP
    /**
     * When null or empty, every scan result passes. Otherwise only BSSIDs in this list pass, and
     * each one takes that entry's RSSI as its level.
     */
    private List<WeFiAPInfo> m_filterScanList = null;
    /**
     * Set to ASSOCIATING by SetAssociateResult and to DISCONNECTED by SetDisconnected. callCpDhcp
     * reads it to decide whether association must be reported before DHCP.
     */
    WiFiState m_lastStateSent = WiFiState.UNKNOWN;

    /**
     * Converts the SDK record into core types: the BSSID byte array is wrapped with its full
     * length, the SSID goes through Ssid.FromString, and the encryption goes through
     * CrossConversion. It then delegates to the private forgetAP and returns whether the OS
     * profile was removed.
     */
    @Override
    public boolean forgetAP(WeFiAPInfo ap, boolean isUserRequest) {
        byte[] bssid = ap.getBSSID();
        final Bssid mac = new Bssid(bssid, bssid.length);

        TEncMode encMode = CrossConversion.fromWeANDSFEncryptionType(ap.getEncType());

        boolean ret = forgetAP(mac, Ssid.FromString(ap.getSSID()), encMode, isUserRequest);
        return ret;
    }

    /**
     * Check the scan result for being an adhoc network
     * @param sRes scan result object
     * @return true = this is an adhoc network
     */
    private static boolean isAdhoc(ScanResult sRes) {
            // Substring match, so the tag counts wherever it appears among the bracketed flags.
            // For example, "[WPA2-PSK-CCMP][IBSS]" matches.
            return sRes.capabilities.contains(ADHOC_CAPABILITY);
        }

    /**
     * Builds one core beacon from a ScanResult. The type comes from isAdhoc, encryption and
     * profile existence come from the OS WiFiCommands, and RSSI comes from level. Any exception is
     * logged and yields null, which readScanResults skips.
     */
    private BeaconItf createBeacon(ScanResult scanResult) {
        Beacon beacon;
        try {
            TBeaconType type = isAdhoc(scanResult) ? TBeaconType.WF_BEACON_AD_HOC :
                    TBeaconType.WF_BEACON_INFRASTRUCTRE;
            String bcnSsid = scanResult.SSID ;
            Ssid beaconSsid = Ssid.FromString(bcnSsid) ;
            Bssid beaconBssid = Bssid.FromString(scanResult.BSSID);
            WiFiCommands wCmds = OsObjects.factory().wifiCmds();
            TEncMode beaconEncMode = wCmds.getScanResultEncMode(scanResult);
            // This may already be the filter list's RSSI rather than the OS reading, because
            // readScanResults overwrites level before calling here.
            int beaconRssi_dBm = scanResult.level;
            boolean beaconProfExists = wCmds.getScanResultProfileExists(scanResult);
            beacon = Beacon.Create(type, beaconBssid, beaconSsid, beaconEncMode, beaconRssi_dBm, beaconProfExists);
            LOG.d("+{", bcnSsid, " ", scanResult.BSSID, " ", beaconEncMode, ",caps=", scanResult.capabilities, ",exst=", beaconProfExists, ",wifisignal=", scanResult.level, "}");
        } catch (Exception ex) {
            beacon = null;
            LOG.e("Could not create beacon: ", Log.getStackTraceString(ex));
        }
        return beacon;
    }

	/**
	 * Throttled upload of a raw scan with its location. Each gate returns early: a minimum log
	 * level of 5 or more, an empty list, no location, or accuracy above 80. It then requires a fix
	 * younger than 2000 ms, more than 30000 ms since the last send, and enough movement. The file
	 * is built on a thread pool, and every Throwable is reported and swallowed so scan reading
	 * carries on.
	 */
	private void sendScanToFtp(List<ScanResult> apLst)
    {
        try {
            if (LoggerWrapper.getMinLogLevel() >= 5) {
                return;
            }

            if (apLst.size() <= 0) {
                return;
            }

            WeFiLocation loc = WeFiLocationDetector.getLastLocation();
            if (loc == null) {
                return;
            }

            if (loc.getAccuracy() > 80) {
                return; //Location is too inaccurate - ignore this scan result
            }

            long sysTime = System.currentTimeMillis();

            // Age of the location fix in milliseconds, measured from the fix's own original time
            // rather than from when it was read.
            long timeDiff = sysTime - loc.getOriginalTime();

            // Defaults to true so the very first send, with no previous location, is not blocked
            // by the movement check.
            boolean locChangedEnough = true;
            if (m_lastLocationSent != null) {
                final double MIN_LONGITUDE_DIFFERENCE = 0.0001;
                final double MIN_LATITUDE_DIFFERENCE = 0.0001;
                double lngDiff = loc.getLongitude() - m_lastLocationSent.getLongitude();
                double ltDiff = loc.getLatitude() - m_lastLocationSent.getLatitude();
                // Absolute values are taken by hand, so moving in either direction counts the
                // same.
                if (lngDiff < 0) {
                    lngDiff *= -1;
                }
                if (ltDiff < 0) {
                    ltDiff *= -1;
                }

                // At least one coordinate must move by 0.0001; if both longitude and latitude
                // change by less, the scan counts as not moved and nothing is sent.
                if ((lngDiff < MIN_LONGITUDE_DIFFERENCE) && (ltDiff < MIN_LATITUDE_DIFFERENCE)) {
                    locChangedEnough = false;
                }
            }
            // Worked case: a fix 1500 ms old, a last send 40000 ms ago and enough movement lead to
            // a send. A fix 2500 ms old is skipped even when the other two conditions hold.
            if (timeDiff < 2000L) {
                if ((sysTime - m_lastScanFileSentTime) > 30000L) {
                    if (locChangedEnough) {
                        // Bookkeeping is updated before the job is submitted, so scans in the next
                        // 30000 ms are throttled even if the job itself fails.
                        m_lastScanFileSentTime = sysTime;
                        m_lastLocationSent = loc;
                        // The label is the fix age in tenths of a second: 1500 ms is sent as "15".
                        AnalyticsManager.getInstance().trackEvent("ScanFile", 1L, String.valueOf(timeDiff / 100), String.valueOf(loc.getAccuracy()));
                        ScanDetails scnDtls = new ScanDetails();
                        scnDtls.m_apLst = apLst;
                        scnDtls.m_loc = loc;
                        scnDtls.m_systemTime = sysTime;
                        ScanFileCreator sfc = new ScanFileCreator(scnDtls);
                        sfc.submitOnThreadPool();
                    }
                }
            }
        }
        catch(Throwable e)
        {
            ErrorReportsMngr.errorReport(e);
        }
    }

    @Override
    public ArrayList<BeaconItf> readScanResults() {
        final ArrayList<BeaconItf> scanResults = new ArrayList<BeaconItf>();
        // The whole read, including changes to the filtered results' levels, is done while holding
        // SingleWeFiApp's sync object, so other code locking the same object cannot interleave
        // with it.
        synchronized (SingleWeFiApp.getInstance().syncObj()) {
            try {
                WiFiCommands wCmds = OsObjects.factory().wifiCmds();
                if (wCmds.isOn()) {
                    final List<ScanResult> apLst = wCmds.getScanResults();
                    LOG.i("readScanResults: Total spots in scan=",
                            apLst == null ? "null" : String.valueOf(apLst.size()));
                    if (apLst == null) {
                        return scanResults;
                    }
                    // Runs before the filter loop, so the upload sees the full unfiltered scan
                    // with the OS levels.
                    sendScanToFtp(apLst);

                    for (int i = 0; i < apLst.size(); i++) {
                        ScanResult scanResult = apLst.get(i);
                        boolean isExistInFilterList = false;
                        // Linear search of the filter list for each result. A match overwrites the
                        // ScanResult's level in place with the filter entry's RSSI before the
                        // beacon is built.
                        if ((null != m_filterScanList) && (0 < m_filterScanList.size())) {
                            String bcnBssidStr = scanResult.BSSID;
                            for (WeFiAPInfo ap : m_filterScanList) {
                                if (ap.getBSSIDAsString().equals(bcnBssidStr)) {
                                    isExistInFilterList = true;
                                    scanResult.level = ap.getRssi();
                                    break;
                                }
                            }
                        } else {
                            isExistInFilterList = true;
                        }

                        if (scanResult != null && isExistInFilterList) {
                            BeaconItf beacon = createBeacon(scanResult);
                            // Beacons whose SSID Global.isEmpty reports as empty are left out of
                            // the result.
                            if  (beacon!= null && ! Global.isEmpty(beacon.GetSsid())) {
                                scanResults.add(beacon);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReportsMngr.errorReport(e);
            }
            return scanResults;
        }
    }

    @Override
    public long cnrId() {
        final AccessPointItf ap = activeAp();
        return ap != null ? ap.GetCnr() : 0;
    }

    /**
     * Builds a new AccessPoint from the OS's view of the current connection, for use when the core
     * has no entry for the BSSID. A network id of -1 means not connected, and the method returns
     * null. A missing OS BSSID falls back to lastKnownMac. If that is also null, an entry is built
     * only when the OS still reports association. An unknown encryption mode is reported as a
     * developer error but is still used.
     */
    private AccessPointItf getConnectedApItf(Bssid lastKnownMac) {
        AccessPointItf apItf = null;
        try {
            WiFiCommands wCmds = OsObjects.factory().wifiCmds();

            int networkId = wCmds.getConnectedNetID();
            if (networkId != -1) {
                Bssid mac = wCmds.getConnectedBSSID();
                if (mac == null) {
                    mac = lastKnownMac;
                }
                Ssid ssid = wCmds.getConnectedSSID();
                int rssi_dBm = wCmds.getConnectedRssi();
                TEncMode encMode = wCmds.getConnectedEncMode();
                if (TEncMode.ENC_UNKNOWN.equals(encMode)) {
                    ErrorReportsMngr.developerForcedError(new Exception("Could not determine the encryption mode for current ssid"), "SSID=", ssid, ", networkId=", networkId);
                }
                TProfileStatus profStatus = wCmds.getConnectedProfileStatus();
                LOG.i("getConnectedBeacon: got BSSID=", mac, ", ssid=", ssid, ", rssi=", rssi_dBm, " encMode=", encMode);
                if (Global.isEmpty(ssid)) {
                    // An empty SSID is replaced so the created entry always carries
                    // Global.EMPTY_SSID rather than an empty value.
                    ssid = Global.EMPTY_SSID;
                }
                if (mac != null) {
                    apItf = createNewBeacon(mac, ssid, rssi_dBm, encMode, profStatus);
                } else if (wCmds.isAssociated()) { //No BSSID known, but still associated - use a zero BSSID
                    Bssid zeroBssid = Bssid.FromString("00:00:00:00:00:00");
                    apItf = createNewBeacon(zeroBssid, ssid, rssi_dBm, encMode, profStatus);
                }
            } else {
                LOG.w("getConnectedBeacon: not connected");
            }
        }
        catch(Exception e) {
            ErrorReportsMngr.errorReport(e);
        }

        return apItf;
    }

    /**
     * Always creates an infrastructure-type entry with the given SSID in its shared data. The RSSI
     * is stamped with the current wall-clock time.
     */
    private AccessPointItf createNewBeacon(Bssid mac, Ssid ssid, int rssi_dBm, TEncMode encMode, TProfileStatus profStatus) {
            final AccessPoint result = AccessPoint.Create(mac);
            final AccessPointShared aps = AccessPointShared.Create();
            aps.mSsid = ssid;
            aps.mType = TBeaconType.WF_BEACON_INFRASTRUCTRE;
            result.SetSharedData(aps);
            result.SetRssi_dBm(rssi_dBm, System.currentTimeMillis());
            result.SetProfileStatus(profStatus);
            result.SetEncMode(encMode);
            return result;
    }

    /**
     * A null bssid sends an empty MAC string to removeProfile. Only when the OS removal succeeds
     * does the core reset profile status, user preference and affinity for that bssid and the
     * configured networks get reread. On failure the core is left untouched.
     */
    private boolean forgetAP(Bssid bssid, Ssid ssid, TEncMode enc, boolean isUserRequest) {
        String mac = "";
        if (bssid != null) {
            mac = bssid.toString();
        }
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        boolean retVal = wCmds.removeProfile(mac,ssid,enc,isUserRequest);
        if (retVal)
        {
        	CoreFactory.GetApMgr().SetProfileStatus(bssid, TProfileStatus.PFS_NO_PROFILE);
        	CoreFactory.GetApMgr().SetUserPreference(bssid, TUserPreference.UPRF_NONE);
        	CoreFactory.GetApMgr().SetAffinity(bssid,TAffinity.APA_NONE);
            wCmds.getConfiguredNets();
        }
        LOG.d("forgetAP returning " + retVal,", bssid=", bssid, ", ssid=", ssid, ", enc=", enc);
        return retVal;
    }

    @Override
    public AccessPointItf activeAp() {
        return m_activeAp;
    }

    @Override
    public void updateActiveAp(OSState osStt, EngineState engnState) {
        WiFiState wStt = osStt.wifiState();

        Bssid bssid = osStt.activeBssid();
        final boolean isActive = (wStt == WiFiState.ASSOCIATING ||
                                  wStt == WiFiState.OBTAINING_IPADDR ||
                                  wStt == WiFiState.CONNECTED);
        // While active the bssid may be missing - fall back to the last connect attempt bssid
        if( bssid==null  &&  isActive) {
            bssid = engnState.lastConnectAttemptBssid();
        }
        final boolean emptyBssid = (bssid==null);

        if( !isActive ) {
            setActiveAp(null);
        }
        else if( emptyBssid ) {
            LOG.w("BSSID is empty while WiFi state is ", wStt, " activeAp remains old one: ", m_activeAp);
        }
        else {
            // Writing the BSSID back keeps the fallback current for the next update in which the
            // OS omits it.
            engnState.setLastConnectAttemptBssid(bssid) ;
            setActiveApByBssid(bssid, wStt);
        }

        LOG.i("updateActiveAp - new ap is: ", m_activeAp);
    }

    /**
     * Logged lookup in the core. It returns null when the core has no entry for the BSSID.
     */
    private AccessPointItf GetAccessPointByBssid(Bssid bssid)
    {
        LOG.d("Calling CoreFactory.GetApMgr().GetAccessPointByBssid with bssid=",bssid);
        AccessPointItf activeAp = CoreFactory.GetApMgr().GetAccessPointByBssid(bssid);
        LOG.d("GetAccessPointByBssid returning ", activeAp);
        return activeAp;
    }

    /**
     * Prefers the core's entry and falls back to one built from the OS connection. If both are
     * null, m_activeAp keeps its previous value.
     */
    private void setActiveApByBssid(Bssid bssid, WiFiState wStt) {
        AccessPointItf activeAp = GetAccessPointByBssid(bssid);
        if (activeAp != null) { //Successfully found a matching ap
            setActiveAp(activeAp);
        } else { //Could not find the connected ap by BSSID, try to create the apItf from the connected AP
            AccessPointItf apItf = getConnectedApItf(bssid);
            if (apItf != null) {
                LOG.i("Extracted active apItf: ", apItf.GetBssid(), ", ", apItf.GetSsid());
                setActiveAp(apItf);
            }
            else {
                LOG.w("Could not resolve activeAp");
            }
        }
    }

    /**
     * The only place that writes m_activeAp. Passing null clears it but leaves m_lastActiveAp
     * holding the AP that was just dropped. The realm id of a non-null AP is logged before it is
     * stored.
     */
    private void setActiveAp(AccessPointItf activeAp) {
        if (m_activeAp != null) {
            m_lastActiveAp = m_activeAp; //Sometimes we need a cache for this....
        }
        if (null != activeAp) {
            WfOpnWifiItf opnWiFiItf = activeAp.GetOpnDetails();
            if (null != opnWiFiItf) {
                String realmId = opnWiFiItf.GetRealmId();
                LOG.ds("ApListManImpl.setActiveAp: RealmId=", realmId);
            }
        }
        m_activeAp = activeAp;
    }

    @Override
    public void onScanChanged() {
        m_apLst = CoreFactory.GetApMgr().GetAccessPoints();
    }

    @Override
    public ArrayList<AccessPointItf> apList() {
        return m_apLst;
    }

    @Override
    public void updateApState(Bssid mac, TUserPreference tPref) {
        CoreFactory.GetApMgr().SetUserPreference(mac, tPref);
    }

    @Override
    public void SetAssociateResult(AccessPointItf activeAp, boolean success) {
        LOG.d("SetAssociateResult: success=" + success," calling core with ", activeAp);
        AccessPointItf currAp = activeAp;
        if (currAp == null) {
            currAp = m_lastActiveAp;
            LOG.d("SetAssociateResult: activeAp is null - setting instead m_lastActiveAp=", m_lastActiveAp);
        }
        if (currAp == null) {
            LOG.e("SetAssociateResult: Not reporting " + success, " to cross platform since ap is null ",WeFiUtil.getStackTraceStr());
        }
        else {
            // Set to ASSOCIATING whether success is true or false, and before the core call, so a
            // later DHCP success sees association as already reported.
            m_lastStateSent = WiFiState.ASSOCIATING;
            CoreFactory.GetApMgr().SetAssociateResult(currAp, success);
            // Refresh the active AP from core
            setActiveAp(CoreFactory.GetApMgr()
                    .GetAccessPointByBssid(currAp.GetBssid()));
        }
    }

    @Override
    public void SetDhcpResult(AccessPointItf activeAp,boolean success)
    {
        LOG.d("SetDhcpResult: success=" + success," calling core with ", activeAp);
        AccessPointItf currAp = activeAp;
        if (currAp == null) {
            currAp = m_lastActiveAp;
            LOG.d("SetDhcpResult: activeAp is null - setting instead m_lastActiveAp=", m_lastActiveAp);
        }
        if (currAp == null) {
            LOG.e("SetDhcpResult: Not reporting " + success," to cross platform since ap is null ",WeFiUtil.getStackTraceStr());
        }
        else {
            callCpDhcp(success, currAp);
        }
    }

    /**
     * Reads cumulative Wi-Fi interface traffic and host-app traffic, converts both, and passes
     * them to the core with the DHCP result. Worked case: after SetDisconnected, m_lastStateSent
     * is DISCONNECTED, so a DHCP success first reports association success and then DHCP. A DHCP
     * failure never triggers an association report. Both traffic values are read before the
     * association report.
     */
    private void callCpDhcp(boolean success, AccessPointItf currAp) {
        TrafficMeasurement wifiTotalTraffic = TrafficCounter.readInterfaceTraffic(WeFiDataConnectionType.WIFI);
        Traffic wifiTraffic = CrossConversion.fromTrafficMeasurement(wifiTotalTraffic);

        TrafficMeasurement hostTotalTraffic = TrafficCounter.readHostAppTraffic();
        Traffic wefiTraffic = CrossConversion.fromTrafficMeasurement(hostTotalTraffic);

        if (success && (m_lastStateSent != WiFiState.ASSOCIATING)) {
            LOG.d("SetAssociateResult was not called before SetDhcpResult - calling it now");
            SetAssociateResult(currAp, true);
        }
        CoreFactory.GetApMgr().SetDhcpResult(currAp,success, wifiTraffic, wefiTraffic);
        // Refresh the active AP from core
        setActiveAp(CoreFactory.GetApMgr()
                .GetAccessPointByBssid(currAp.GetBssid()));
    }

    @Override
    public void SetDisconnected() {
        m_lastStateSent = WiFiState.DISCONNECTED;
        CoreFactory.GetApMgr().SetWiFiDisconnected();
    }

    @Override
    public boolean SetNonPublicDisclaimerResponse(Bssid bssid,boolean isAccepted)
    {
        return CoreFactory.GetApMgr().SetNonPublicDisclaimerResponse(bssid, isAccepted);
    }

    @Override
    public boolean SetPremiumCredentials(String providerName,String userName,String password)
    {
        return CoreFactory.GetApMgr().SetPremiumCredentials(providerName, userName, password);
    }

    @Override
    public boolean SetPremiumDisclaimerResponse(Bssid bssid,boolean isAccepted)
    {
        return CoreFactory.GetApMgr().SetPremiumDisclaimerResponse(bssid, isAccepted);
    }

    @Override
    public boolean SetUserPreference(Bssid bssid,TUserPreference preference)
    {
        return CoreFactory.GetApMgr().SetUserPreference(bssid, preference);
    }

    @Override
    public void SetInvalidRssiParams(int maxConsRetries,int maxConsTimeMSecs)
    {
        CoreFactory.GetApMgr().SetInvalidRssiParams(maxConsRetries, maxConsTimeMSecs);
    }

    @Override
    public void setWifiDisconnected(WiFiState lastKnownState)
    {
        LOG.d("setWifiDisconnected: lastKnownState=",lastKnownState," activeAp=",m_activeAp," last activeAp=",m_lastActiveAp);
        switch (lastKnownState) {
            case ASSOCIATING:
                SetAssociateResult(m_lastActiveAp, false); //Disconnected while associating
                break;
            case OBTAINING_IPADDR:
                SetDhcpResult(m_lastActiveAp, false); //Disconnected while doing DHCP
                break;
            default:
                LOG.w("ApListManImpl.setWifiDisconnected: no state found, default called");
                break;
        }
        SetDisconnected();
        // The failure report refreshed the active AP from the core: disconnected, there is none.
        setActiveAp(null);
    }

    @Override
    public void setAffinity(WeFiAPInfo ap, WeFiApAffinity newAffinity) {
        TAffinity affinity = CrossConversion.fromWeFiApAffinity(newAffinity);
        byte[] bssidBytes = ap.getBSSID();
        Bssid mac = new Bssid(bssidBytes, bssidBytes.length);
        boolean success = CoreFactory.GetApMgr().SetAffinity(mac, affinity);
        if (success) {
            ap.setAffinity(newAffinity);
        }
        AccessPointItf apI = CoreFactory.GetApMgr().GetConnectedAccessPoint();
        if (apI != null) {
            setActiveAp(apI);
        }
    }

    @Override
    public void setUgmCategory(WeFiAPInfo ap, WeANDSFApCategories newCategory) {
        byte[] bssidBytes = ap.getBSSID();
        Bssid mac = new Bssid(bssidBytes, bssidBytes.length);
        boolean success = CoreFactory.GetApMgr().SetUgmCategory(mac, CrossConversion.fromWeANDSFApCategories(newCategory));
        if (success) {
            ap.setCategory(newCategory);
        }
        AccessPointItf apI = CoreFactory.GetApMgr().GetConnectedAccessPoint();
        if (apI != null) {
            setActiveAp(apI);
        }
    }

    @Override
    public void markAsAbandoned(AccessPointItf activeAp) {
        SetAssociateResult(activeAp, false);
    }

    @Override
    public void RestartIteration(String reason) {
        LOG.d("Calling RestartIteration");
    }

    @Override
    public void setFilterScanList(List<WeFiAPInfo> aps) {
        m_filterScanList = aps;
    }

    @Override
    public void initiatingWifiConnection(BeaconItf ap) {
        if (ap != null) {
            LOG.d("initiatingWifiConnection called for ", ap.GetSsid());
        }
        else {
            LOG.e("initiatingWifiConnection called with null ap!");
        }
        CoreFactory.GetApMgr().InitiatingWifiConnection(ap);
    }
}
