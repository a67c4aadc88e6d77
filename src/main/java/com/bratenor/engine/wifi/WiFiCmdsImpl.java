/*
 * Wraps a WiFiCoreMethods handle and implements WiFiCommands: it reads and caches the saved Wi-Fi
 * profiles, creates, enables, disables and removes them, requests scans, and works out the
 * connection state from the adapter state, the supplicant state and the IP address. Every call
 * that changes the saved networks sets m_profilesChanged, and getConfiguredNets re-reads only
 * while that flag or the registered OsRequestLstnr reports a change; otherwise it serves the
 * cached list. A connect request first checks whether that network is already connected, then
 * tries an existing matching profile, and only then builds a new WifiConfiguration and adds and
 * enables it. Profile changes reach ProfilesTracker and the OsRequestLstnr, and the change check
 * runs on a pool thread. Register the listener before initProfileTracking, because the initial
 * changes are only delivered when one is set.
 */
package com.bratenor.engine.wifi;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.ProfilesTracker;
import com.bratenor.engine.logic.crossplatform.CrossPlatformBridgeImpl;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Only scan and the add-and-enable step of connect hold SCAN_CONNECT_LOCK. All other fields are
 * read and written without synchronization, including m_profsTrckr and m_osReqLstnr, which the
 * pool task in checkProfileChanges also reads.
 */
public final class WiFiCmdsImpl implements WiFiCommands {
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);
    private static final LoggerWrapper ENT_LOG = LoggerWrapper.getLogger(LogSection.WPA2_ENTERPRISE);

    /**
     * These strings are the names of public WifiConfiguration fields that configEapParams finds by
     * reflection. INT_ENTERPRISEFIELD_NAME is the binary name of the nested class whose setValue
     * method is invoked on each of those fields.
     */
    private static final String INT_ANONYMOUS_IDENTITY = "anonymous_identity";
    private static final String INT_EAP = "eap";
    private static final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
    private static final String INT_IDENTITY = "identity";
    private static final String INT_PASSWORD = "password";
    private static final String INT_PHASE2 = "phase2";
    private static final String INT_PRIVATE_KEY = "private_key";

    /**
     * Compared against the raw SSID string, which includes its surrounding quotes.
     * getConfiguredNets drops any profile whose SSID is longer than this from the cache.
     */
    private static final int MAX_SSID_LENGTH = 42;
    /**
     * addNetwork returns this value when adding fails, and getConnectedNetID returns it when the
     * supplicant is not ready.
     */
    private static final int NO_NETID = -1;
    /**
     * When removeOldProfiles cannot remove enough profiles, it sets the limit to the current
     * candidate count plus this margin. With 23 candidates the limit becomes 28.
     */
    private static final int TEMPORARY_MAX_PROFILES_INCREASE = 5;

    /**
     * Static, so every instance shares this one lock for scan requests and for the add-and-enable
     * step of connect.
     */
    private static final Object SCAN_CONNECT_LOCK = new Object();
    /**
     * A scan request made less than this long after the last accepted startScan is skipped, and
     * scan returns false.
     */
    private static final int SCAN_CALLS_GUARD_MILLISECONDS = 5000;
    /**
     * disableAllNetworksIfAllowed counts calls that arrive within this window of the last call
     * that went ahead. Once the count exceeds DISABLE_PROFILES_TOLERANCE (more than five quick
     * calls in a row), further calls return early until the window passes.
     */
    private static final int DISABLE_PROFILES_CALLS_GUARD_MILLISECONDS = 2000;
    private static final int DISABLE_PROFILES_TOLERANCE = 5;

    /**
     * checkDisconnectedWithIPState waits this long while the state is DISCONNECTED but an IP is
     * still present before it reports a developer error.
     */
    private static final int DISCONNECTED_WITH_IP_GRACE_MILLISECONDS = 20 * 1000;

    /**
     * Written by getSupplicantState and getWiFiState. getWiFiState and resolveWiFiState fall back
     * on it when the supplicant state alone does not decide the result.
     */
    private WiFiState m_lastKnownWiFiState = WiFiState.UNKNOWN;
    private WiFiCoreMethods m_wifiMngr;
    /**
     * Cache returned by getConfiguredNets; callers receive this same list instance. Each
     * successful read replaces it with a new filtered list rather than changing it in place.
     */
    private List<WifiConfiguration> m_lastApProfiles = new ArrayList<WifiConfiguration>();
    /**
     * The most recent profile this class created and enabled. The next connect to a different
     * network, or disableNetworkAndDisconnect, may remove it through
     * removeLastCreatedProfileWithoutInet.
     */
    private WifiConfiguration m_lastCreatedProfileWithoutInet;
    /**
     * Start time of the last disable-all call that was not throttled. Skipped calls leave it
     * unchanged, so the window is measured from the last call that actually ran.
     */
    private long m_lastDisableNetworksStartTime = 0;
    private long m_disableNetworksTolerance = 0;
    private long m_lastDisconnectedTime = 0;
    private ProfilesTracker m_profsTrckr;
    /**
     * Read from the settings in the constructor, or 20 if that lookup throws. removeOldProfiles
     * may raise it, and nothing in this class lowers it again.
     */
    private int m_maxProfilesAllowed;

    private long m_lastScanRequestStartTime = 0;
    /**
     * Set only when disableAllNetworksExceptCurrent finds an active profile.
     * disableAllProfilesExceptCurrTime returns it.
     */
    private long m_lastDisableAllProfilesExceptCurrent;
    private OsRequestLstnr m_osReqLstnr;

    /**
     * readyToConnect queries the supplicant only while this value is UNINITIALIZED. Every
     * getSupplicantState call overwrites it, including with UNINITIALIZED when no connection info
     * is available.
     */
    private SupplicantState m_lastSupState = SupplicantState.UNINITIALIZED;
    /**
     * Starts true so the first getConfiguredNets call reads from the manager. Each wrapper that
     * changes the network setup sets it, and profilesReadDone clears it after a successful read.
     */
    private boolean m_profilesChanged = true;

    // -----------------------------------------------------------------------------------------------------------------
    public WiFiCmdsImpl (WiFiCoreMethods wifiMethods) {
        // The tracker is built with this instance so it can call back into these commands. Any
        // exception here leaves the profile limit at the fallback of 20.
        try {
            m_wifiMngr = wifiMethods;
            m_profsTrckr = new ProfilesTracker(this);
            m_maxProfilesAllowed = SingleWeFiApp.settingChanger().getMaxProfiles();
        } catch (Exception e) {
            m_maxProfilesAllowed = 20; // just in case
            ErrorReportsMngr.errorReport(e);
        }
    }

    /**
     * Gives one-letter codes for the three known statuses, and the plain number for any other
     * status. wifiConfigToStr uses it for logging.
     */
    public static String statusToString(WifiConfiguration wConf) {
        String status;
        switch (wConf.status) {
            case WifiConfiguration.Status.CURRENT:
                status = "C";
                break;
            case WifiConfiguration.Status.DISABLED:
                status = "D";
                break;
            case WifiConfiguration.Status.ENABLED:
                status = "E";
                break;
            default:
                status = String.valueOf(wConf.status);
                break;
        }
        return status;
    }

    // Hides a secret value in log output, keeping null and empty values visible as such
    private static String maskSecret (String secret) {
        return TextUtils.isEmpty(secret) ? secret : "***";
    }

    // ---------------------------------------------------------------------------------------
    @Override
    public void initProfileTracking () {
        // The tracker compares the current profiles with its own record. Changes are forwarded
        // only if a listener is already registered, so registerOsRequestLstnr must come first or
        // the initial changes are lost.
        WeFiApProfile[] changedProfiles =  m_profsTrckr.init(getConfiguredNets());
        if (m_osReqLstnr != null && changedProfiles != null) {
            m_osReqLstnr.onWiFiProfilesChanged(changedProfiles);
        }
    }

    @Override
    public void registerOsRequestLstnr (OsRequestLstnr osReqLstnr) {
        m_osReqLstnr = osReqLstnr;
    }

    @Override
    public void enableAllNetworks () {
        // Enables each profile without disabling the others and without saving after each one; a
        // single save at the end commits all of them.
        long startTime = System.currentTimeMillis();
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        for (WifiConfiguration ap : apProfiles) {
            enableNetwork(ap.networkId, false, false);
        }
        saveConfiguration();
        long endTime = System.currentTimeMillis();
        LOG.d("enableAllNetworks: finished. Action took " + (endTime - startTime), " to execute");
    }

    @Override
    public boolean removeAllNetworks (boolean includingEncryptedProfiles, boolean isUserRequest) {
        // The result is the AND of every attempted removal, so one failure makes it false.
        // Profiles skipped because they are encrypted do not affect it. Each removal goes through
        // the four-argument removeProfile, which saves after every successful removal.
        boolean retVal = true;
        long startTime = System.currentTimeMillis();
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        for (WifiConfiguration ap : apProfiles) {
            TEncMode encMode = getWifiConfigurationEncMode(ap);
            // When encrypted profiles are excluded, only ENC_NONE profiles are removed;
            // enterprise, WEP and PSK profiles all count as encrypted.
            if (!includingEncryptedProfiles && encMode != TEncMode.ENC_NONE) {
                continue;
            }
            boolean delSuccess = removeProfile(TextUtil.removeDoubleQuotes(ap.BSSID),
                    Global.fromString(ap.SSID), encMode, isUserRequest);
            // removeProfile runs before the AND, so a failure does not stop later removals.
            // Example: three profiles where only the second fails gives false, yet the first and
            // third are still removed.
            retVal = delSuccess && retVal;
            if (!delSuccess) {
                LOG.d("Could not delete profile: ", ap.SSID, ", netId=" + ap.networkId,
                        " WConf=", ap);
            }
        }
        long endTime = System.currentTimeMillis();
        LOG.i("<D><S> removeAllNetworks: retVal=" + retVal,
                ", time=" + (endTime - startTime), " ", WeFiUtil.getStackTraceStr());
        return retVal;
    }

    @Override
    public void disableNetBySsid (Ssid ssid) {
        // A null or empty profile list returns without saving. Otherwise every profile with the
        // given SSID that is not already disabled is disabled, not just the first, followed by one
        // save.
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        if (apProfiles == null || apProfiles.isEmpty()) {
            return;
        }
        for (WifiConfiguration ap : apProfiles) {
            Ssid wConfSsid = Global.fromString(ap.SSID);
            if (ap.status != WifiConfiguration.Status.DISABLED && (ssid.equals(wConfSsid))) {
                disableNetwork(ap.networkId, ssid);
            }
        }
        saveConfiguration();
    }

    @Override
    public long disableAllProfilesExceptCurrTime () {
        return m_lastDisableAllProfilesExceptCurrent;
    }

    @Override
    public void disableAllNetworksExceptCurrent () {
        // Other profiles are disabled, and the timestamp is recorded, only when an active profile
        // is found. The listener's doNotIgnoreForeign is called in either case.
        WifiConfiguration activeProfile = getActiveProfile();
        if (activeProfile != null) {
            m_lastDisableAllProfilesExceptCurrent = System.currentTimeMillis();
            innerDisableAllNetworks(activeProfile, false);
        }
        if (m_osReqLstnr != null) {
            m_osReqLstnr.doNotIgnoreForeign();
        }
    }

    /**
     * Throttles disable-all requests. Example: after a call that runs, five more within 2000 ms
     * each raise the count to 1 through 5 and still run; the sixth makes it 6, logs a warning and
     * returns without touching any profile.
     */
    private void disableAllNetworksIfAllowed (WifiConfiguration nonDisabledProfile) {
        long startTime = System.currentTimeMillis();
        long timeDiffMilli = startTime - m_lastDisableNetworksStartTime;
        if (timeDiffMilli < DISABLE_PROFILES_CALLS_GUARD_MILLISECONDS) {
            m_disableNetworksTolerance += 1;
            if (m_disableNetworksTolerance > DISABLE_PROFILES_TOLERANCE) {
                LOG.w("disableAllNetworks called within time diff of ", timeDiffMilli,
                        " ms - (Kineto?)");
                return;
            }
        } else {
            m_disableNetworksTolerance = 0;
        }

        // Recorded only when the call goes ahead, so skipped calls keep measuring the window from
        // the last call that ran.
        m_lastDisableNetworksStartTime = startTime;
        // Enabling the seed profile with disableOthers set and then disabling the seed itself
        // leaves every profile disabled, with only one save. If enabling fails, the fallback
        // disables each non-disabled profile and saves after each one.
        boolean success = enableNetwork(nonDisabledProfile.networkId, true, false);
        if (success) {
            disableNetwork(nonDisabledProfile.networkId, Global.EMPTY_SSID);
            saveConfiguration();
        } else {
            LOG.e(new Object[]{"Could not disable all profiles except net id ",
                    nonDisabledProfile.networkId, "! trying the longer method"});
            innerDisableAllNetworks(null, true);
        }
        long endTime = System.currentTimeMillis();
        LOG.ds("<D><S> disableAllNetworks: time=" + (endTime - startTime));
        if (m_osReqLstnr != null) {
            m_osReqLstnr.onDisableAllNetworksRequested();
        }
    }

    /**
     * Returns null unless the connection info reports a network id of 0 or more. Otherwise it
     * takes the first profile whose id matches or whose status is CURRENT. If none does, a single
     * ENABLED profile is used. Example: connected id 3, profiles 1 (ENABLED) and 2 (DISABLED), no
     * CURRENT one, so profile 1 is returned; two ENABLED profiles would give null.
     */
    private WifiConfiguration getActiveProfile () {
        WifiConfiguration conf = null;
        int enabledCount = 0;

        int netId = getConnectedNetID();
        if (netId >= 0) {
            WifiConfiguration enabledConf = null;
            for (WifiConfiguration wCnfg : getConfiguredNets()) {
                // The loop breaks on a match, so enabledCount only counts profiles seen before it.
                // The single-enabled fallback is used only when no profile matched at all.
                if (wCnfg.networkId == netId || wCnfg.status == WifiConfiguration.Status.CURRENT) {
                    conf = wCnfg;
                    break;
                }
                if (wCnfg.status == WifiConfiguration.Status.ENABLED) {
                    ++enabledCount;
                    enabledConf = wCnfg;
                }
            }
            if (conf == null && enabledCount == 1) {
                conf = enabledConf;
            }
        }

        LOG.d("getActiveProfile returns ", wifiConfigToStr(conf), ", netId=", netId,
                ", enabledCount=", enabledCount);
        return conf;
    }

    /**
     * A null activeProfile means no profile is spared. Profiles that are already DISABLED are
     * skipped, and each disable notifies the listener with that profile's SSID.
     */
    private void innerDisableAllNetworks (WifiConfiguration activeProfile, boolean saveForEachOne) {
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        if (!(apProfiles == null || apProfiles.isEmpty())) {
            for (WifiConfiguration ap : apProfiles) {
                if (ap.status != WifiConfiguration.Status.DISABLED && (activeProfile == null || ap.networkId != activeProfile.networkId)) {
                    disableNetwork(ap.networkId, Global.fromString(ap.SSID));
                    if (saveForEachOne) {
                        saveConfiguration();
                    }
                }
            }

            if (!saveForEachOne) { // if it is false, we did not save for each one
                saveConfiguration();
            }
        }
        LOG.ds("innerDisableAllNetworks finished");
    }

    @Override
    public void disableAllNetworks () {
        try {
            // This return leaves the method entirely, so the doNotIgnoreForeign call at the end
            // does not run while Wi-Fi is off.
            if (!isOn()) {
                return; // if wifi is off, don't do anything
            }
            WifiConfiguration nonDisabledProfile = null;
            List<WifiConfiguration> apProfiles = getConfiguredNets();
            // Only the first non-disabled profile is needed, because disableAllNetworksIfAllowed
            // uses it as the seed that turns off all the others.
            for (WifiConfiguration profile : apProfiles) {
                if (profile.status != WifiConfiguration.Status.DISABLED) { // non disabled profile was found - no need to check the others
                    nonDisabledProfile = profile;
                    break;
                }
            }
            if (nonDisabledProfile != null) {
                LOG.i("disableAllNetworks called, found a non disabled profile: ",
                        nonDisabledProfile.SSID, " netId=" + nonDisabledProfile.networkId);
                disableAllNetworksIfAllowed(nonDisabledProfile);
            } else {
                LOG.i("ignoring disableAllNetworks - no non disabled profiles found");
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        if (m_osReqLstnr != null) {
            m_osReqLstnr.doNotIgnoreForeign();
        }
    }

    @Override
    public boolean scan () {
        boolean scanDone = false;
        // Holding the lock keeps a scan request from interleaving with the add-and-enable step of
        // connect.
        synchronized (SCAN_CONNECT_LOCK) {
            if (!isOn()) {
                LOG.i("WiFiCmdsImpl.scan activated but WiFi is off - aborting!");
            } else {
                long startTime = System.currentTimeMillis();
                long timeDiffMilli = startTime - m_lastScanRequestStartTime;
                // Example: the last accepted scan was at 10000 ms and now is 13000 ms, so the
                // difference is 3000, below 5000, and false is returned without scanning. The
                // timestamp is set only when startScan returns true, so a failed request can be
                // retried immediately.
                if (timeDiffMilli < SCAN_CALLS_GUARD_MILLISECONDS) {
                    LOG.d("scan called within time diff of ", timeDiffMilli, " ms");
                } else {
                    // The supplicant state is only logged here; startScan is called in every
                    // state. Reading it also updates m_lastSupState and possibly
                    // m_lastKnownWiFiState.
                    SupplicantState supStt = getSupplicantState();
                    if (supStt == SupplicantState.SCANNING) {
                        LOG.d("WiFiCmdsImpl.scan: calling startScan when supplicant is " +
                                "already in SCANNING mode");
                    }
                    if (supStt == SupplicantState.INVALID || supStt == SupplicantState.UNINITIALIZED) {
                        LOG.w("Wi-Fi is in a problematic state!!! SupplicantState=", supStt);
                    }
                    scanDone = m_wifiMngr.startScan();
                    if (scanDone) {
                        m_lastScanRequestStartTime = startTime;
                    }
                }
            }
        }
        return scanDone;
    }

    @Override
    public String getDeviceMacAddress () {
        // Returns null when the manager has no connection info.
        WiFiData wData = m_wifiMngr.getConnectionInfo();
        return wData == null ? null : wData.getMacAddress();
    }

    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean connect (Ssid apSsid, String mac, TEncMode encMode,
                            String password, boolean isUserRequest, WeFiAPInfo.EapConfig eapConfig) {
        // The listener hears of the attempt before any checks. An exception it throws is reported
        // and does not stop the connect.
        boolean connectReqSucceed = false;

        try {
            if (m_osReqLstnr != null) {
                m_osReqLstnr.onStartingConnect(apSsid, mac, encMode, password,
                        isUserRequest, eapConfig);
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
    
        try {
            // An empty SSID gives false without touching any profile.
            if (Global.isEmpty(apSsid)) {
                connectReqSucceed = false;
            } else {
                LOG.i("Connecting to: ", apSsid, " encMode=", encMode,
                        ", isUserRequest=" + isUserRequest);
                String apPass = "";
                if (password != null) {
                    apPass = password;
                }

                // Counts as already connected only when the connected SSID is equal and
                // isSameEncMode accepts the pair, so WPA and WPA2 are treated as the same mode
                // here.
                if (alreadyConnected(apSsid, encMode)) {
                    LOG.d("connect: Already connected to requested ap (", apSsid, "). returning.");
                    connectReqSucceed = true;
                } else {
                    // ENC_UNKNOWN is handled as open, both when looking for an existing profile
                    // and when building a new one.
                    TEncMode encType = encMode;
                    if (encType == TEncMode.ENC_NONE || encType == TEncMode.ENC_UNKNOWN)
                        encType = TEncMode.ENC_NONE;

                    if (connectToExistingProfile(apSsid, encType)) {
                        LOG.d("connect: found an exisiting profile for this ap and connected to it."
                                + " returning.");
                        connectReqSucceed = true;
                    } else {
                        // Any encrypted mode with an empty password ends here with false,
                        // including ENC_WPA2_ENTERPRISE, unless a matching profile already existed
                        // above.
                        if (encType != TEncMode.ENC_NONE && TextUtils.isEmpty(apPass)) {
                            LOG.d("connect: spot is encrypted, but we don't have it's " +
                                    "password. returning.");
                            // we can't do any more
                        } else {
                            // Runs before the new profile is added, so that old, unused open
                            // profiles created by this code are pruned down to
                            // m_maxProfilesAllowed.
                            removeOldProfiles();
                            LOG.d("connect: creating a new profile for this ap");
                            WifiConfiguration wiFiConf = new WifiConfiguration();
                            // A new WifiConfiguration is cleared so that only the flags set for
                            // the chosen mode below apply.
                            wiFiConf.allowedAuthAlgorithms.clear();
                            wiFiConf.allowedGroupCiphers.clear();
                            wiFiConf.allowedKeyManagement.clear();
                            wiFiConf.allowedPairwiseCiphers.clear();
                            wiFiConf.allowedProtocols.clear();

                            // The SSID is stored with quotes. Leaving BSSID null means
                            // removeProfile later matches this profile by SSID and encryption, not
                            // by BSSID.
                            wiFiConf.SSID = TextUtil.convertToQuotedString(apSsid.toString());
                            wiFiConf.BSSID = null;

                            switch (encType) {
                                case ENC_WEP: {
                                    if (!TextUtils.isEmpty(apPass)) {
                                        // A key that WeFiUtil.isHexWepKey accepts is stored
                                        // unquoted as a hex key; any other key is quoted and so
                                        // treated as an ASCII key.
                                        if (WeFiUtil.isHexWepKey(apPass)) {
                                            wiFiConf.wepKeys[0] = apPass;
                                        } else {
                                            wiFiConf.wepKeys[0] = TextUtil.convertToQuotedString(apPass);
                                        }
                                    }
                                    // WEP uses key slot 0, allows both open and shared
                                    // authentication, no key management, and both WEP key sizes as
                                    // group ciphers.
                                    wiFiConf.wepTxKeyIndex = 0;
                                    wiFiConf.allowedAuthAlgorithms.set(WifiConfiguration.
                                            AuthAlgorithm.OPEN);
                                    wiFiConf.allowedAuthAlgorithms
                                            .set(WifiConfiguration.AuthAlgorithm.SHARED);
                                    wiFiConf.allowedKeyManagement.set(WifiConfiguration
                                            .KeyMgmt.NONE);
                                    wiFiConf.allowedGroupCiphers.set(WifiConfiguration.
                                            GroupCipher.WEP40);
                                    wiFiConf.allowedGroupCiphers.set(WifiConfiguration.
                                            GroupCipher.WEP104);
                                }
                                break;
                                case ENC_WPA:
                                // WPA and WPA2 share one setup that allows TKIP and CCMP with both
                                // the RSN and WPA protocols, so either kind of access point can
                                // accept the profile.
                                case ENC_WPA2: {
                                    wiFiConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                                    wiFiConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

                                    wiFiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                                    wiFiConf.allowedPairwiseCiphers.set(WifiConfiguration
                                            .PairwiseCipher.CCMP);
                                    wiFiConf.allowedPairwiseCiphers.set(WifiConfiguration
                                            .PairwiseCipher.TKIP);

                                    wiFiConf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                                    wiFiConf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

                                    if (!TextUtils.isEmpty(apPass)) {
                                        // A 64-character hex string is stored unquoted as a raw
                                        // key; anything else is quoted as a passphrase. Example:
                                        // abc12345 is stored with quotes, while 64 hex digits are
                                        // stored as they are.
                                        if (apPass.length() == 64 && WeFiUtil.isHex(apPass)) {
                                            wiFiConf.preSharedKey = apPass;
                                        } else {
                                            wiFiConf.preSharedKey = TextUtil.convertToQuotedString(apPass);
                                        }
                                    }
                                }
                                break;
                                case ENC_WPA2_ENTERPRISE:
                                    // The original password is passed, not apPass, so it may be
                                    // null. A null eapConfig throws before configEapParams enters
                                    // its own try block, which sends control to the outer catch
                                    // here, so connect returns false.
                                    configEapParams(wiFiConf, eapConfig, password);
                                    break;
                                default:
                                    // ENC_NONE is the only value that reaches this branch after
                                    // the mapping above, and it gets key management NONE.
                                    wiFiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                    break;
                            }// switch encType

                            // Connect
                            // synchronizing the profile creation and connection with other scan/connect requests
                            synchronized (SCAN_CONNECT_LOCK) {
                                boolean successConnect = false;
                                // addNetwork catches its own failures and returns NO_NETID, which
                                // is also stored in the configuration. Only a valid id is reported
                                // to the tracker and then enabled as a new profile, which also
                                // saves the configuration.
                                int netID = addNetwork(wiFiConf);
                                wiFiConf.networkId = netID;
                                if (netID != NO_NETID) {
                                    m_profsTrckr.onProfileAddedByWeFi(apSsid, encType);
                                    successConnect = connectNetworkConfiguration(wiFiConf, true);
                                }
                                connectReqSucceed = successConnect;

                                try {
                                    if (m_osReqLstnr != null) {
                                        // The listener receives the result even when adding
                                        // failed. An exception it throws is reported and does not
                                        // change the value returned.
                                        m_osReqLstnr.onProfileCreatedResult(connectReqSucceed, apSsid, mac, wiFiConf, isUserRequest);
                                    }
                                } catch (Exception e) {
                                    ErrorReportsMngr.errorReport(e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception along the connect path is reported and turns the result into false.
            ErrorReportsMngr.errorReport(e);
            connectReqSucceed = false;
        }
        return connectReqSucceed;
    }

    /**
     * Sets enterprise key management and ciphers, then uses reflection to find the nested
     * EnterpriseField class, the public fields named by the INT_ constants, and the setValue
     * method. It then invokes setValue on each found field's object with the matching value.
     * Missing pieces are logged and skipped. Errors after the null check are reported rather than
     * thrown, and the cipher flags set before the failure stay in place.
     */
    private void configEapParams (WifiConfiguration wifiConfig, WeFiAPInfo.EapConfig eapConfig,
                                  String password) {
        ENT_LOG.d("Start configEapParams: wifiConfig=", wifiConfig,
                ", eapConfig=", eapConfig, ", password=", maskSecret(password));
        if (eapConfig == null) {
            throw new IllegalArgumentException("There is no EAP config data for this spot");
        }

        boolean noEnterpriseFieldType = false;
        Method wcefSetValue = null;

        try {
            String eapMethod = eapConfig.getEapMethod();
            String phase2 = eapConfig.getPhase2();
            String privateKey = eapConfig.getPrivateKey();
            String identity = eapConfig.getIdentity();
            String anonymousIdentity = eapConfig.getAnonymousIdentity();

            // Setting either WPA_EAP or IEEE8021X is what makes getWifiConfigurationEncMode
            // classify the profile as ENC_WPA2_ENTERPRISE.
            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

            wifiConfig.allowedGroupCiphers.clear();
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

            wifiConfig.allowedPairwiseCiphers.clear();
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfig.allowedProtocols.clear();
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

            // getClasses returns the public member classes, which is where the EnterpriseField
            // class is looked for by name.
            Class<?> wcClasses[] = WifiConfiguration.class.getClasses();

            // First loop - find the EnterpriseField class.
            Class<?> wcEnterpriseField = null;
            for (Class<?> wcClass : wcClasses) {

                if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME)) {
                    wcEnterpriseField = wcClass;
                    break;
                }
            }

            // Without that class no setValue is searched for, so wcefSetValue stays null and only
            // the error log at the end runs.
            if (wcEnterpriseField == null) {
                noEnterpriseFieldType = true;
            }

            Field wcefAnonymousId = null, wcefEap = null, wcefIdentity = null, wcefPassword = null, wcefPhase2 = null, wcefPrivateKey = null;
            // Second loop - find the eap params fields
            Field[] wcefFields = WifiConfiguration.class.getFields();
            int wcefFieldCounter = 1;
            for (Field wcefField : wcefFields) {
                ENT_LOG.d("wcefField No ", wcefFieldCounter, " --> ", wcefField,
                        wcefField != null ? ", fieldName=" + wcefField.getName() : "");
                wcefFieldCounter++;

                if (wcefField.getName().equals(INT_ANONYMOUS_IDENTITY)) {
                    wcefAnonymousId = wcefField;
                } else if (wcefField.getName().equals(INT_EAP)) {
                    wcefEap = wcefField;
                } else if (wcefField.getName().equals(INT_IDENTITY)) {
                    wcefIdentity = wcefField;
                } else if (wcefField.getName().equals(INT_PASSWORD)) {
                    wcefPassword = wcefField;
                } else if (wcefField.getName().equals(INT_PHASE2)) {
                    wcefPhase2 = wcefField;
                } else if (wcefField.getName().equals(INT_PRIVATE_KEY)) {
                    wcefPrivateKey = wcefField;
                }
            }

            if (LoggerWrapper.getMinLogLevel() <= 3) {
                ENT_LOG.d("Parameters values:");
                ENT_LOG.d("    wcefAnonymousId ==> ", wcefAnonymousId);
                ENT_LOG.d("    wcefEap         ==> ", wcefEap);
                ENT_LOG.d("    wcefIdentity    ==> ", wcefIdentity);
                ENT_LOG.d("    wcefPassword    ==> ", wcefPassword);
                ENT_LOG.d("    wcefPhase2      ==> ", wcefPhase2);
                ENT_LOG.d("    wcefPrivateKey  ==> ", wcefPrivateKey);
            }

            if (!noEnterpriseFieldType) {
                // If several methods are named setValue, the last one returned by getMethods is
                // kept.
                for (Method m : wcEnterpriseField.getMethods()) {
                    if ((m.getName().trim().equals("setValue"))) {
                        wcefSetValue = m;
                    }
                }
            }

            if (wcefSetValue != null) {
                if (!noEnterpriseFieldType && wcefEap != null) {
                    // wcefEap.get reads the field object held by this configuration, and setValue
                    // stores the EAP method on it. Each of the six values is set independently, so
                    // a missing field skips only that value.
                    wcefSetValue.invoke(wcefEap.get(wifiConfig), eapMethod);
                } else {
                    ENT_LOG.d("wcefSetValue.invoke: wcefEap=", wcefEap, ", eapMethod=", eapMethod,
                            ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }

                if (!noEnterpriseFieldType && wcefPhase2 != null) {
                    wcefSetValue.invoke(wcefPhase2.get(wifiConfig), phase2);
                } else {
                    ENT_LOG.d("wcefSetValue.invoke: wcefPhase2=", wcefPhase2, ", phase2=", phase2,
                            ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }

                if (!noEnterpriseFieldType && wcefAnonymousId != null) {
                    wcefSetValue.invoke(wcefAnonymousId.get(wifiConfig), anonymousIdentity);
                } else {
                    ENT_LOG.d("wcefSetValue.invoke: wcefAnonymousId=", wcefAnonymousId,
                            ", anonymousIdentity=", anonymousIdentity,
                            ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }

                if (!noEnterpriseFieldType && wcefPrivateKey != null) {
                    wcefSetValue.invoke(wcefPrivateKey.get(wifiConfig), privateKey);
                } else {
                    ENT_LOG.d("wcefSetValue.invoke: wcefPrivateKey=", wcefPrivateKey,
                            ", privateKey=", privateKey,
                            ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }

                if (!noEnterpriseFieldType && wcefIdentity != null) {
                    wcefSetValue.invoke(wcefIdentity.get(wifiConfig), identity);
                } else {
                    ENT_LOG.d("wcefSetValue.invoke: wcefIdentity=", wcefIdentity,
                            ", identity=", identity,
                            ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }

                // The raw password argument is stored here; the log in the else branch and the
                // error report mask it.
                if (!noEnterpriseFieldType && wcefPassword != null) {
                    wcefSetValue.invoke(wcefPassword.get(wifiConfig), password);
                } else {
                    ENT_LOG.d("wcefSetValue.invoke: wcefPassword=", wcefPassword,
                            ", password=", maskSecret(password),
                            ", noEnterpriseFieldType=", noEnterpriseFieldType);
                }
            } else {
                ENT_LOG.e(new Object[]{"<configEapParams> SetValue not found, noEnterpriseFieldType=",
                        noEnterpriseFieldType});
            }
        } catch (Throwable t) {
            // Anything thrown by reflection or by invoke ends up here and is reported with the
            // password masked; the exception is not passed on to connect.
            ErrorReportsMngr.errorReport(t, "noEnterpriseFieldType=", noEnterpriseFieldType,
                    ", wcefSetValue=", wcefSetValue == null ? wcefSetValue : wcefSetValue.getName(),
                    ", wifiConfig=", wifiConfig, ", password=", maskSecret(password));
        }
    }

    /**
     * Before enabling, a pending profile that does not match this one by SSID and encryption is
     * removed without its own save. The configuration is saved during enable when that removal
     * happened or when the profile is new. On success a new profile becomes the pending one and
     * the supplicant is nudged.
     */
    private boolean connectNetworkConfiguration (WifiConfiguration wiFiConf, boolean newProfile) {
        LOG.d("Start connectNetworkConfiguration, wiFiConf=", wiFiConf, ", newProfile=", newProfile);
        boolean lastProfileremoved = false;

        // With no pending profile the match check is false, and
        // removeLastCreatedProfileWithoutInet just logs and returns false, so no save is forced by
        // it.
        if (!isWiFiConfMatches(wiFiConf, m_lastCreatedProfileWithoutInet))
            lastProfileremoved = removeLastCreatedProfileWithoutInet(false);

        // If profile has been removed, then we must save configuration
        boolean saveConf = (lastProfileremoved || newProfile);
        // disableOthers is true, so connecting to this profile also asks the manager to disable
        // the other saved networks.
        boolean successConnect = enableNetwork(wiFiConf.networkId, true, saveConf);
        if (successConnect) {
            // Only profiles created by connect are remembered as pending; existing profiles passed
            // in with newProfile false are not.
            if (newProfile) {
                m_lastCreatedProfileWithoutInet = wiFiConf;
            }
            fixSupplicant();
            LOG.d("connect: enableNetwork to ", wiFiConf.SSID, " succeed (now waiting for " +
                    "connection)");

        } else {
            LOG.w("connect: enableNetwork to ", wiFiConf.SSID, " failed!");
        }
        return successConnect;
    }

    @Override
    public Bssid getConnectedBSSID () {
        // Stays null when the supplicant is not ready, when there is no connection info, when it
        // is not connected, or when the BSSID string is empty.
        Bssid retVal = null;
        try {
            if (!readyToConnect()) {
                return retVal;
            }
            WiFiData info = m_wifiMngr.getConnectionInfo();
            if (info != null && info.isConnected()) {
                String bssidStr = info.getBSSID();
                if (bssidStr != null && !TextUtils.isEmpty(bssidStr)) {
                    retVal = Bssid.FromString(info.getBSSID());
                }
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }

        LOG.d("bssid=", retVal);
        return retVal;
    }

    @Override
    public Ssid getConnectedSSID () {
        // Falls back to Global.EMPTY_SSID in the same cases where getConnectedBSSID returns null,
        // and when an exception occurs.
        Ssid retSSID = Global.EMPTY_SSID;
        try {
            if (readyToConnect()) {
                WiFiData info = m_wifiMngr.getConnectionInfo();
                if (info != null && info.isConnected()) {
                    retSSID = info.getSSID();
                }
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return retSSID;
    }

    @Override
    public int getConnectedNetID () {
        // Unlike the BSSID and SSID getters, this does not check isConnected, so it returns
        // whatever id the connection info reports.
        int retVal = NO_NETID;
        try {
            if (!readyToConnect()) {
                return retVal;
            }
            WiFiData info = m_wifiMngr.getConnectionInfo();
            if (info != null) {
                retVal = info.getNetworkId();
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }

        LOG.d("NetID=", retVal);
        return retVal;
    }

    @Override
    public boolean isOn () {
        boolean enabled = false;
        try {
            enabled = m_wifiMngr.isWifiEnabled();
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return enabled;
    }

    @Override
    public boolean turnOn () {
        return changeWiFiState(true);
    }

    @Override
    public boolean turnOff () {
        return changeWiFiState(false);
    }

    @Override
    public void disableNetworkAndDisconnect () {
        // The stack trace is built only when Logger allows that level for the WiFi section, so it
        // adds no cost otherwise.
        String stack = "";
        if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
            stack = WeFiUtil.getStackTraceStr();
        }

        // The network id is read after the disconnect request, so the profile is disabled only if
        // the connection info still reports an id at that point.
        m_wifiMngr.disconnect();

        int currNetId = getConnectedNetID();
        if (currNetId != NO_NETID) {
            LOG.i("WiFiCmd Disconnecting ", stack);
            disableNetwork(currNetId, getConnectedSSID());
        } else {
            LOG.i("WiFiCmd.disconnect: already disconnected - doing nothing", stack);
        }

        // TODO: check - shouldn't we remove the profile on our own?
        removeLastCreatedProfileWithoutInet(true);
    }

    /**
     * Removes the pending profile only when its creator is PFM_WEFI and its mode is neither WEP,
     * WPA nor WPA2, which in practice means open or enterprise. The pending reference is cleared
     * whenever it was set, so a refused removal is not tried again. Removal goes through the
     * six-argument removeProfile with isUserRequest false, so the tracker is told.
     */
    @Override
    public boolean removeLastCreatedProfileWithoutInet (boolean saveConfigurationOnChange) {
        boolean profileRemoved = false;
        if (m_lastCreatedProfileWithoutInet != null) {
            TProfileStatus profStt = getProfileStatus(m_lastCreatedProfileWithoutInet);
            if (profStt != TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI) {
                LOG.w("m_lastCreatedProfileWithoutInet (", m_lastCreatedProfileWithoutInet.SSID,
                        ") was not created by WeFi and should not be removed! aborting " +
                                "removeLastCreatedProfile");
            } else {
                TEncMode encMode = getWifiConfigurationEncMode(m_lastCreatedProfileWithoutInet);
                if (encMode != TEncMode.ENC_WEP && encMode != TEncMode.ENC_WPA &&
                        encMode != TEncMode.ENC_WPA2) {
                    String stack = "";
                    if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
                        stack = WeFiUtil.getStackTraceStr();
                    }

                    LOG.i("Removing last created profile: ", m_lastCreatedProfileWithoutInet.SSID,
                            " ", stack);

                    Ssid lastCreatedSsid = Global.fromString(m_lastCreatedProfileWithoutInet.SSID);
                    profileRemoved = removeProfile(TextUtil.removeDoubleQuotes(
                                    m_lastCreatedProfileWithoutInet.BSSID), lastCreatedSsid,
                            encMode, saveConfigurationOnChange, true, false);
                } else {
                    LOG.w("m_lastCreatedProfileWithoutInet (", m_lastCreatedProfileWithoutInet.SSID,
                            ") encryption type is ", encMode, " ! aborting removeLastCreatedProfile");
                }
            }
            m_lastCreatedProfileWithoutInet = null;
        } else {
            LOG.d("removeLastCreatedProfile called but m_lastCreatedProfileWithoutInet is null");
        }
        return profileRemoved;
    }

    @Override
    public void resetLastCreatedProfileWithoutInet () {
        m_lastCreatedProfileWithoutInet = null;
    }

    @Override
    public boolean readyToConnect () {
        // Once a state other than UNINITIALIZED has been seen, this returns true without asking
        // again, until some getSupplicantState call stores UNINITIALIZED.
        if (m_lastSupState == SupplicantState.UNINITIALIZED) {
            m_lastSupState = getSupplicantState();
        }
        return m_lastSupState != SupplicantState.UNINITIALIZED;
    }

    /**
     * Connected means Wi-Fi is enabled and the reported IP address is non-zero.
     */
    @Override
    public boolean isConnected () {
        boolean hasIp = false;
        if (m_wifiMngr.isWifiEnabled()) {
            hasIp = getIp() != 0;
        }
        return hasIp;
    }

    @Override
    public boolean isAssociated () {
        boolean retVal = false;
        try {
            if (m_wifiMngr.isWifiEnabled()) {
                Bssid conBSSID = getConnectedBSSID();
                LOG.d("conBSSID = " + conBSSID);
                boolean hasIp = getIp() != 0;
                // This is true when either a BSSID is known or a non-zero IP is present. It is
                // false only when both are missing, when Wi-Fi is off, or when an exception
                // occurs.
                retVal = !(conBSSID == null && !hasIp);
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
            retVal = false;
        }
        return retVal;
    }

    @Override
    public int getIp () {
        WiFiData info = m_wifiMngr.getConnectionInfo();
        // 0 means no address, and it is also returned when the manager has no connection info.
        return info != null ? info.getIpAddress() : 0;
    }

    /**
     * Removes only profiles whose creator is PFM_WEFI, and saves after a successful removal.
     */
    @Override
    public boolean removeWeFiProfile (String macAddr, Ssid ssid, TEncMode encMode,
                                      boolean isUserRequest) {
        return removeProfile(macAddr, ssid, encMode, true, true, isUserRequest);
    }

    @Override
    public boolean removeProfile (String macAddr, Ssid ssid, TEncMode encMode,
                                  boolean isUserRequest) {
        return removeProfile(macAddr, ssid, encMode, true, false, isUserRequest);
    }

    /**
     * Walks the profiles and removes only the first match, then stops. If it is not a user
     * request, the tracker is updated before the removal, and a tracker failure is reported but
     * does not stop it. The configuration is saved only after a successful removal when saveAPConf
     * is set.
     */
    private boolean removeProfile (String macAddr, Ssid ssid, TEncMode encMode,
                                   boolean saveAPConf, boolean mustBeWeFiProfile,
                                   boolean isUserRequest) {
        LOG.d("removeProfile called with mac=", macAddr, ", ssid=", ssid, ", enc=", encMode,
                ", save=", saveAPConf, ", mustBeWefi=", mustBeWeFiProfile, ",isUserRequest=", isUserRequest);

        List<WifiConfiguration> apProfiles = getConfiguredNets();
        boolean apRemoved = false;
        for (int i = 0; i < apProfiles.size(); i++) {

            WifiConfiguration ap = apProfiles.get(i);
            if (mustBeWeFiProfile && !isProfileCreatedByWeFi(ap))
                continue;

            // When the profile and the caller both have a BSSID, the SSID is ignored, so a
            // differing BSSID means no match even if the SSIDs are equal. Callers strip quotes
            // from the mac they pass, and the profile's BSSID is compared as stored.
            boolean deleteCurrProfile = false;

            // Check based only on BSSID
            if (ap.BSSID != null && macAddr != null) {
                if (ap.BSSID.equals(macAddr)) {
                    deleteCurrProfile = true;
                }
            } else {
                // compare by SSID AND ENC_MODE
                Ssid apSsid = Global.fromString(ap.SSID);
                if (apSsid.equals(ssid)) {
                    TEncMode profEnc = getWifiConfigurationEncMode(ap);
                    if (compScanToProfile(encMode, profEnc)) {
                        deleteCurrProfile = true;
                    }
                }
            }

            if (deleteCurrProfile) {
                if (!isUserRequest) {
                    // The tracker is given the caller's ssid and encMode, not the values read from
                    // the matched profile.
                    boolean profRemoved = m_profsTrckr.onProfileRemovedByWeFi(ssid, CrossConversion.fromTEncMode(encMode));
                    if (!profRemoved) {
                        ErrorReportsMngr.developerForcedError(new Exception("The profile with ssid=" + ssid + " and EncType=" + CrossConversion.fromTEncMode(encMode) + " couldn't be removed from ProfileTracker"));
                    }
                }
                apRemoved = removeNetwork(ap.networkId);
                if (apRemoved) {
                    LOG.i("REMOVED PROFILE BSSID=", ap.BSSID, ", SSID=", ap.SSID, " netId="
                            + ap.networkId);
                }
                break;
            }
        }
        boolean saveConfSuccess = false;
        if (apRemoved && saveAPConf) {
            saveConfSuccess = saveConfiguration();
        }

        String stack = "";
        if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
            stack = WeFiUtil.getStackTraceStr();
        }

        LOG.i("removeProfile returning: " + apRemoved, ", mac=", macAddr, ", ssid=", ssid,
                ", enc=", encMode, ", saveCnf=" + saveAPConf, ", saveConfSuccess=" + saveConfSuccess
                , " ", stack);
        return apRemoved;
    }

    /**
     * The creator comes from CrossPlatformBridgeImpl keyed by SSID and encryption mode, so two
     * profiles with the same pair share one answer. No recorded info means false.
     */
    private boolean isProfileCreatedByWeFi (WifiConfiguration apConf) {
        WfProfileItf profileInfo = getWiFiConfExtraInfo(apConf);

        return profileInfo == null ? false : TProfileModifier.PFM_WEFI.equals(profileInfo.GetCreator());
    }

    private WfProfileItf getWiFiConfExtraInfo (WifiConfiguration apConf) {
        Ssid apSsid = Global.fromString(apConf.SSID);
        TEncMode profEnc = getWifiConfigurationEncMode(apConf);
        return CrossPlatformBridgeImpl.getProfileInfo(apSsid, profEnc);
    }

    /**
     * Falls back to UNINITIALIZED when there is no connection info, and to INVALID on a
     * SecurityException. As a side effect it updates m_lastKnownWiFiState for the disconnected,
     * handshake and associating states and always stores the result in m_lastSupState.
     */
    @Override
    public SupplicantState getSupplicantState () {
        SupplicantState supState = SupplicantState.UNINITIALIZED;
        try {
            WiFiData wInf = m_wifiMngr.getConnectionInfo();
            if (wInf != null) {
                supState = wInf.getSupplicantState();
                // INACTIVE, SCANNING, UNINITIALIZED and INVALID leave m_lastKnownWiFiState as it
                // was.
                switch (supState) {
                    case DISCONNECTED:
                        // SUPPLICANT IS IN 'DISCONNECTED' MODE
                    case DORMANT:
                        // SUPPLICANT IS IN 'DORMANT' MODE
                        m_lastKnownWiFiState = WiFiState.DISCONNECTED;
                        break;
                    case INACTIVE:
                        // SUPPLICANT IS IN 'INACTIVE' MODE...
                    case SCANNING:
                        // SUPPLICANT IS IN 'SCANNING' MODE...
                    case UNINITIALIZED:
                        // supplicant not yet initialized
                    case INVALID:
                        break;
                    case FOUR_WAY_HANDSHAKE:
                    case GROUP_HANDSHAKE:
                    case COMPLETED:
                        m_lastKnownWiFiState = WiFiState.OBTAINING_IPADDR;
                        break;
                    case ASSOCIATING:
                    case ASSOCIATED:
                        m_lastKnownWiFiState = WiFiState.ASSOCIATING;
                        break;
                    default:
                        LOG.e(new Object[]{"getSupplicantState: Unknown supp state: ",
                                supState});
                        break;
                }
            }
        } catch (SecurityException e) {
            LOG.w("Error in getSupplicantState: " + Log.getStackTraceString(e));
            supState = SupplicantState.INVALID;
        }
        m_lastSupState = supState;
        return supState;
    }

    /**
     * WPA and WPA2 match each other; every other mode matches only itself, so ENC_WPA2 against
     * ENC_WPA2_ENTERPRISE is false. Example: ENC_WPA2 with ENC_WPA gives true. The rule is
     * symmetric for every pair.
     */
    public static boolean isSameEncMode (TEncMode enc1, TEncMode enc2) {
        boolean isEqual = false;
        switch (enc1) {
            case ENC_WEP:
                if (enc2 == TEncMode.ENC_WEP) {
                    isEqual = true;
                }
                break;
            case ENC_WPA: {
                if (enc2 == TEncMode.ENC_WPA || enc2 == TEncMode.ENC_WPA2) {
                    isEqual = true;
                }
            }
            break;
            case ENC_WPA2: {
                if (enc2 == TEncMode.ENC_WPA2) {
                    isEqual = true;
                    // This break only leaves the switch early; the result is the same as falling
                    // through to the break below.
                    break;
                } else if (enc2 == TEncMode.ENC_WPA) {
                    isEqual = true;
                }
            }
            break;
            case ENC_WPA2_ENTERPRISE:
                if (enc2 == TEncMode.ENC_WPA2_ENTERPRISE) {
                    isEqual = true;
                }
                break;
            case ENC_NONE:
                if (enc2 == TEncMode.ENC_NONE) {
                    isEqual = true;
                }
                break;
            case ENC_UNKNOWN:
                if (enc2 == TEncMode.ENC_UNKNOWN) {
                    isEqual = true;
                }
                break;
            default:
                LOG.e(new Object[]{"Unknown EncMode: ", enc1});
                break;
        }
        return isEqual;
    }

    /**
     * When the connected SSID matches but no active profile gives a mode, a developer error is
     * reported and false is returned, so connect continues to the profile lookup.
     */
    private boolean alreadyConnected (Ssid ssid, TEncMode encMode) {
        boolean retVal = false;
        Ssid conSSID = getConnectedSSID();
        if (ssid.equals(conSSID)) {
            TEncMode currentEncMode = getConnectedEncMode();
            if (TEncMode.ENC_UNKNOWN.equals(currentEncMode)) {
                ErrorReportsMngr.developerForcedError(new Exception("Could not determine the " +
                                "encryption mode for current ssid"), "SSID=", ssid);
            } else {
                retVal = (isSameEncMode(currentEncMode, encMode));
            }
        }
        return retVal;
    }

    @Override
    public List<ScanResult> getScanResults () {
        return m_wifiMngr.getScanResults();
    }

    @Override
    public TEncMode getConnectedEncMode () {
        // ENC_UNKNOWN means no active profile could be found; otherwise the mode comes from the
        // profile's stored fields.
        TEncMode retVal = TEncMode.ENC_UNKNOWN;
        WifiConfiguration conf = getActiveProfile();
        if (conf != null) {
            retVal = getWifiConfigurationEncMode(conf);
        }

        LOG.d("getConnectedEncMode: retVal=", retVal);
        return retVal;
    }

    @Override
    public TProfileStatus getConnectedProfileStatus () {
        WifiConfiguration conf = getActiveProfile();
        return getProfileStatus(conf);
    }

    @Override
    public TProfileStatus getProfileStatus (WifiConfiguration conf) {
        // A null configuration yields PFS_NO_PROFILE; otherwise the creator record decides between
        // the two has-profile values.
        TProfileStatus retVal = TProfileStatus.PFS_NO_PROFILE;
        if (conf != null) {
            if (isProfileCreatedByWeFi(conf)) {
                retVal = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
            } else {
                retVal = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
            }
        }
        return retVal;
    }

    /**
     * The order matters: EAP is checked first because enterprise capabilities also contain WPA.
     * Every other WPA form maps to ENC_WPA2, never ENC_WPA. Example: [WPA2-EAP-CCMP] gives
     * enterprise, [WPA-PSK-TKIP] gives ENC_WPA2, and no marker gives ENC_NONE.
     */
    @Override
    public TEncMode getScanResultEncMode (ScanResult scanResult) {
        TEncMode encMode = TEncMode.ENC_NONE;
        if (scanResult.capabilities.contains("EAP")) {
            encMode = TEncMode.ENC_WPA2_ENTERPRISE;
        } else if (scanResult.capabilities.contains("WPA")) {
            encMode = TEncMode.ENC_WPA2;
        } else if (scanResult.capabilities.contains("WEP")) {
            encMode = TEncMode.ENC_WEP;
        }
        return encMode;
    }

    /**
     * Decides from stored fields in this order: the EAP or 802.1X key management bits, then a
     * non-empty preSharedKey, then a non-empty first WEP key, otherwise ENC_NONE. It never yields
     * ENC_WPA or ENC_UNKNOWN, and an exception is reported and also gives ENC_NONE.
     */
    @Override
    public TEncMode getWifiConfigurationEncMode (WifiConfiguration wifiConfig) {
        try {
            if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                return TEncMode.ENC_WPA2_ENTERPRISE;
            }
            if (!TextUtils.isEmpty(wifiConfig.preSharedKey)) {
                return TEncMode.ENC_WPA2;
            }
            if (!TextUtils.isEmpty(wifiConfig.wepKeys[0])) {
                return TEncMode.ENC_WEP;
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e, wifiConfig);
        }
        return TEncMode.ENC_NONE;
    }

    // check if the scan result matches to an existing profile taking our rules into account
    private static boolean compScanToProfile (TEncMode scanEnc, TEncMode profEnc) {
        // Looser than isSameEncMode: any WPA-family scan mode, enterprise included, accepts any
        // WPA-family profile. Example: scan ENC_WPA2_ENTERPRISE against profile ENC_WPA2 gives
        // true here but false in isSameEncMode. Equal values, including both null, match; a single
        // null does not.
        boolean retVal = false;
        if (scanEnc == profEnc) {
            retVal = true;
        } else if (scanEnc != null && profEnc != null) {
            switch (scanEnc) {
                case ENC_WEP:
                    if (TEncMode.ENC_WEP.equals(profEnc)) {
                        retVal = true;
                    }
                    break;
                case ENC_WPA:
                case ENC_WPA2:
                case ENC_WPA2_ENTERPRISE:
                    if (TEncMode.ENC_WPA.equals(profEnc) || TEncMode.ENC_WPA2.equals(profEnc)
                            || TEncMode.ENC_WPA2_ENTERPRISE.equals(profEnc)) {
                        retVal = true;
                    }
                    break;
                case ENC_NONE:
                    if (TEncMode.ENC_NONE.equals(profEnc)) {
                        retVal = true;
                    }
                    break;
                case ENC_UNKNOWN:
                    if (TEncMode.ENC_UNKNOWN.equals(profEnc)) {
                        retVal = true;
                    }
                    break;
                default:
            }
        }
        return retVal;
    }

    // Returns true if a connect attempt to a matching, non active profile was started successfully
    private boolean connectToExistingProfile (Ssid ssid, TEncMode encType) {
        // Only the first profile matching by SSID and mode is considered. If it is already the
        // connected or CURRENT one, the supplicant is nudged and false is returned, so connect
        // goes on to the new-profile branch.
        boolean networkProfileExists = false;
        WifiConfiguration wiFiConf;
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        for (int i = 0; i < apProfiles.size(); i++) {
            wiFiConf = apProfiles.get(i);
            if (isWiFiConfMatchesSsidAndEnc(wiFiConf, ssid, encType)) {
                if (wiFiConf.networkId != getConnectedNetID() && wiFiConf.status != WifiConfiguration.Status.CURRENT) {
                    LOG.d("Connecting to existing (non active) profile.");
                    networkProfileExists = connectNetworkConfiguration(wiFiConf, false);
                } else {
                    LOG.d("The profile is already the active one, will not initiate another " +
                            "connect attempt: ", wiFiConf);
                    fixSupplicant();
                }
                break;
            }
        }
        return networkProfileExists;
    }

    /**
     * A null other profile never matches; otherwise its SSID and stored mode are compared through
     * compScanToProfile.
     */
    private boolean isWiFiConfMatches (WifiConfiguration wiFiConf,
                                       WifiConfiguration otherWifiConf) {
        boolean matches = false;
        if (otherWifiConf != null) {
            Ssid otherSsid = Global.fromString(otherWifiConf.SSID);
            TEncMode otherEnc = getWifiConfigurationEncMode(otherWifiConf);
            matches = isWiFiConfMatchesSsidAndEnc(wiFiConf, otherSsid, otherEnc);
        }
        return matches;
    }

    /**
     * encType takes the scan side of compScanToProfile, so a WPA-family request accepts any
     * WPA-family profile.
     */
    private boolean isWiFiConfMatchesSsidAndEnc (WifiConfiguration ap, Ssid ssid,
                                                 TEncMode encType) {
        boolean matches = false;
        if (ap != null) {
            Ssid toComp = Global.fromString(ap.SSID);
            boolean ssidMatch = toComp.equals(ssid);
            if (ssidMatch) {
                TEncMode profEnc = getWifiConfigurationEncMode(ap);
                matches = compScanToProfile(encType, profEnc);
            }
        }
        return matches;
    }

    /* If we're disconnected when trying to connect, it's possible that the supplicant
    block us, need to reconnect back */
    private void fixSupplicant () {
        // reconnect is requested only in SCANNING, DISCONNECTED or DORMANT. It also marks the
        // profiles as changed, so the next profile read goes to the manager.
        SupplicantState state = getSupplicantState();
        if (state == SupplicantState.SCANNING || state == SupplicantState.DISCONNECTED ||
                state == SupplicantState.DORMANT) {
            boolean reconnectDone = reconnect();
            LOG.d("Sup Fixed!!! reconnectDone=" + reconnectDone);
        }
    }

    /**
     * Serves the cache when Wi-Fi is off, or when the local flag is clear and a registered
     * listener also reports no change. With no listener registered, a clear flag still leads to a
     * fresh read.
     */
    private boolean profilesChanged () {
        boolean changed = true;
        boolean wifiEnabled = m_wifiMngr.isWifiEnabled();
        if (!wifiEnabled || // If Wifi is disabled, there's no need to read - the cached list is used
                    (!m_profilesChanged && m_osReqLstnr != null && !m_osReqLstnr.didProfilesChanged())) {
            LOG.d("Profiles didn't change - skipped reading: wifiEnabled=",
                        wifiEnabled, ", m_profilesChanged=", m_profilesChanged,
                        ", profilesChanged(osReqLstnr)=",
                        m_osReqLstnr == null ? m_osReqLstnr : m_osReqLstnr.didProfilesChanged());
            changed = false;
        }
        return changed;
    }

    /**
     * Called only after the manager returned a non-null list, so a failed read leaves the flag set
     * and the next call tries again.
     */
    private void profilesReadDone () {
        m_profilesChanged = false;
        if (m_osReqLstnr != null) {
            m_osReqLstnr.profilesReadDone();
        }
    }

    /**
     * The cached path returns early and also skips checkProfileChanges. A fresh read filters out
     * bad SSIDs, replaces the cache and then schedules the change check.
     */
    @Override
    public List<WifiConfiguration> getConfiguredNets () {
        if (!profilesChanged()) {
            return m_lastApProfiles;
        }
        List<WifiConfiguration> apProfiles = m_lastApProfiles;
        try {
            apProfiles = m_wifiMngr.getConfiguredNetworks();
            // A null list from the manager keeps the previous cache. An IllegalArgumentException
            // is logged and also keeps it; other exceptions reach the caller.
            if (apProfiles != null) {
                profilesReadDone();
                LOG.i("Profiles read=" + apProfiles.size());
                StringBuilder profsLog = new StringBuilder();
                profsLog.append("\n");
                StringBuilder illegalSsidLog = new StringBuilder();
                List<WifiConfiguration> tmpApProfiles = new ArrayList<WifiConfiguration>();
                for (WifiConfiguration wCnf : apProfiles) {
                    // Profiles with a null or over-long SSID are logged and left out of the cache,
                    // so no other method in this class sees them.
                    if (wCnf.SSID == null) {
                        LOG.w("found profile with ssid = null: ",
                                wifiConfigToStr(wCnf, illegalSsidLog));
                        continue;
                    }
                    if (wCnf.SSID.length() > MAX_SSID_LENGTH) {
                        LOG.w("found profile with ssid > " + MAX_SSID_LENGTH + ": ",
                                wifiConfigToStr(wCnf, illegalSsidLog));
                        continue;
                    }
                    tmpApProfiles.add(wCnf);
                    if (Logger.isLevelAllowed(LogSection.WiFi, 3)) {
                        profsLog.append("-");
                        wifiConfigToStr(wCnf, profsLog);
                        profsLog.append("\n");
                        // Flushes the log text after every ten kept profiles so no single log
                        // message grows too large; the remainder is written after the loop.
                        if (tmpApProfiles.size() % 10 == 0) {
                            LOG.d(profsLog);
                            profsLog = new StringBuilder();
                        }
                    }
                }
                if (Logger.isLevelAllowed(LogSection.WiFi, 3) && profsLog.length() > 0) {
                    LOG.d(profsLog);
                }
                LOG.d("getConfiguredNets - origProfListSize=", apProfiles.size(),
                        ",tmpApProfListSize=", tmpApProfiles.size());
                // Replaces the cache only after the whole list has been filtered.
                m_lastApProfiles = tmpApProfiles;
            }
        } catch (IllegalArgumentException e) {
            LOG.e(new Object[]{"getConfiguredNetworks: Error=", e.toString()});
        }

        // Runs even when the read failed, and then checks the old cache for changes.
        checkProfileChanges(m_lastApProfiles);
        return m_lastApProfiles;
    }

    /**
     * Appends to the given builder and returns it, masking the PSK and WEP keys. A null
     * configuration appends nothing. An exception midway is logged, and the closing brace is still
     * added.
     */
    private StringBuilder wifiConfigToStr (WifiConfiguration wCnf, StringBuilder profsLog) {
        if (wCnf != null) {
            profsLog.append("{");
            try {
                profsLog.append(wCnf.SSID).append(" ").append(wCnf.BSSID).
                        append(",hiddenSSID=").append(wCnf.hiddenSSID).
                        append(",netId=").append(wCnf.networkId).
                        append(",preShrdK=").append(maskSecret(wCnf.preSharedKey)).
                        append(",priority=").append(wCnf.priority).
                        append(",status=").append(statusToString(wCnf)).
                        append(",EncTp=").append(getWifiConfigurationEncMode(wCnf)).
                        append(",wepKeys=").append("|");
                for (String k : wCnf.wepKeys) {
                    profsLog.append(maskSecret(k)).append("|");
                }
                profsLog.append(",wepTxKIdx=").append(wCnf.wepTxKeyIndex).
                        append(",AuthAlg=").append(wCnf.allowedAuthAlgorithms).
                        append(",GrpCphrs=").append(wCnf.allowedGroupCiphers).
                        append(",KMngmnt=").append(wCnf.allowedKeyManagement).
                        append(",PrwiseCphrs=").append(wCnf.allowedPairwiseCiphers).
                        append(",Protocols=").append(wCnf.allowedProtocols);
            } catch (Exception e) {
                LOG.e(new Object[]{Log.getStackTraceString(e)});
            }

            profsLog.append("}");
        }
        return profsLog;
    }

    private StringBuilder wifiConfigToStr (WifiConfiguration wCnf) {
        StringBuilder sb = new StringBuilder();
        return wifiConfigToStr(wCnf, sb);
    }

    /**
     * The tracker comparison and the listener callback run later on the ENGINE_CORE pool, not on
     * the calling thread. The captured list is the cache instance at submit time, which this class
     * replaces rather than edits.
     */
    private void checkProfileChanges (List<WifiConfiguration> currentProfiles) {
        final List<WifiConfiguration> finalCurrentProfiles = currentProfiles;

        WeFiRunnable reportProfilesRunnable = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "reportProfiles") {
            @Override
            public void onRun () throws Exception {
                WeFiApProfile[] changedProfiles = m_profsTrckr.getChangedProfiles(finalCurrentProfiles);
                if (m_osReqLstnr != null && changedProfiles != null) {
                    m_osReqLstnr.onWiFiProfilesChanged(changedProfiles);
                }
            }
        };
        reportProfilesRunnable.submitOnThreadPool();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Checks if a profile that matches the scan result exists. Profiles are matched by BSSID when both have one,
    // otherwise by SSID; the encryption mode must match as well.
    @Override
    public boolean getScanResultProfileExists (ScanResult scanedSpot) {
        // BSSIDs are compared ignoring case after stripping quotes, and SSIDs after stripping the
        // profile's quotes; the mode must pass isSameEncMode. If both BSSIDs are present but
        // differ, that profile is not checked by SSID. Example: scan [WPA2-PSK-CCMP] gives
        // ENC_WPA2, and a profile with a PSK also gives ENC_WPA2, so they match.
        boolean profFound = false;
        TEncMode scanspotEncMode = getScanResultEncMode(scanedSpot);
        List<WifiConfiguration> apProfiles = getConfiguredNets();
        for (int i = 0; i < apProfiles.size(); i++) {
            WifiConfiguration profile = apProfiles.get(i);
            boolean notEmptyApBssid = !TextUtils.isEmpty(profile.BSSID);
            boolean notEmptyBssid = !TextUtils.isEmpty(scanedSpot.BSSID);
            if (notEmptyApBssid && notEmptyBssid) {
                if (TextUtil.removeDoubleQuotes(profile.BSSID).equalsIgnoreCase(scanedSpot.BSSID)) {
                    profFound = isSameEncMode(getWifiConfigurationEncMode(profile), scanspotEncMode);
                }
            }  else {
                boolean notEmptyApssid = !TextUtils.isEmpty(profile.SSID);
                boolean scanSsidNotEmpty = !TextUtils.isEmpty(scanedSpot.SSID);
                if (notEmptyApssid && scanSsidNotEmpty && TextUtils.equals(TextUtil.removeDoubleQuotes(profile.SSID), scanedSpot.SSID)) {
                    profFound = isSameEncMode(getWifiConfigurationEncMode(profile), scanspotEncMode);
                }
            }
            if (profFound) {
                break;
            }
        }
        return profFound;
    }

    /**
     * Candidates are PFM_WEFI profiles that are open, have affinity APA_NONE and have extra info.
     * They are sorted oldest first by last connection time, and one is removed per pass, after
     * which the list is re-read. Example: limit 20 and 23 candidates gives 3, so index 0 is
     * removed; the next pass sees 22, gives 2, and so on.
     */
    @Override
    public void removeOldProfiles() {
        try {
            LOG.d("Starting removeOldProfiles");
            List<WifiConfiguration> apProfiles;
            List<PriorityWifiConfiguration> weFiProfiles = new ArrayList<PriorityWifiConfiguration>();
            int placeToRemove = 0;

            int numProfsToRemove;
            do {
                weFiProfiles.clear();
                apProfiles = getConfiguredNets();
                for (WifiConfiguration conf : apProfiles) {
                    // Profiles not made by this code are never candidates, whatever their age.
                    if (conf == null || !isProfileCreatedByWeFi(conf)) {
                        continue;
                    }

                    TEncMode encMode = getWifiConfigurationEncMode(conf);
                    Ssid ssid = Global.fromString(conf.SSID);
                    // Only open profiles with no affinity are pruned; encrypted ones and ones with
                    // any affinity are kept.
                    if (encMode != TEncMode.ENC_NONE) {
                        continue;
                    } else {
                        WeFiApAffinity afnty = CrossPlatformBridgeImpl.getNetworkAffinity(ssid, encMode);
                        if (!WeFiApAffinity.APA_NONE.equals(afnty)) {
                            continue;
                        }
                    }

                    WfProfileItf profileExtraInfo = getWiFiConfExtraInfo(conf);
                    if (profileExtraInfo != null) {
                        PriorityWifiConfiguration profile = new PriorityWifiConfiguration(conf, profileExtraInfo.GetLastConnectedGmt());
                        weFiProfiles.add(profile);
                    } else {
                        LOG.w("removeOldProfiles skipping profile ", wifiConfigToStr(conf));
                    }
                }

                int profsSize = weFiProfiles.size();
                // Recomputed from the fresh list on every pass, so the decrement below only
                // decides whether another pass happens.
                numProfsToRemove = profsSize - m_maxProfilesAllowed;
                if (numProfsToRemove > 0) {
                    // Sorting uses PriorityWifiConfiguration.compareTo, so index 0 is the profile
                    // that has gone longest without a connection.
                    Collections.sort(weFiProfiles);
                    String first = BaseUtil.buildStr(" 0:(", weFiProfiles.get(0).m_wifiConfig.SSID, ",",
                            weFiProfiles.get(0).m_lastAcessTime, ")");
                    String last = BaseUtil.buildStr(" ", (profsSize - 1), ":(", weFiProfiles.get(profsSize - 1).m_wifiConfig.SSID, ",",
                            weFiProfiles.get(profsSize - 1).m_lastAcessTime, ")");
                    LOG.d("Max Profiles allowed: ", m_maxProfilesAllowed, " Removing one network out of ", numProfsToRemove, ", size=", profsSize, first, last);

                    // Each failure moves placeToRemove to the next-oldest candidate. Once it runs
                    // past the list, the limit is raised to the current size plus
                    // TEMPORARY_MAX_PROFILES_INCREASE and the method stops.
                    if (placeToRemove >= profsSize) {
                        LOG.w("Could not remove enough profiles, Max Profiles allowed=", m_maxProfilesAllowed, ", numProfsToRemove=" , numProfsToRemove, ", size=", profsSize);
                        m_maxProfilesAllowed = profsSize + TEMPORARY_MAX_PROFILES_INCREASE;
                        return;
                    }

                    WifiConfiguration ap = weFiProfiles.get(placeToRemove).m_wifiConfig;
                    TEncMode encMode = getWifiConfigurationEncMode(ap);
                    Ssid ssid = Global.fromString(ap.SSID);
                    String bssid = TextUtil.removeDoubleQuotes(ap.BSSID);

                    // Goes through removeWeFiProfile, so removal is again limited to PFM_WEFI
                    // profiles and saves on success.
                    boolean profileRemoved = removeWeFiProfile(bssid, ssid, encMode, false);

                    if (!profileRemoved) {
                        LOG.w("removeOldProfiles: Failed to remove at ", placeToRemove,
                                ", numProfsToRemove=", numProfsToRemove, " Profile: ", ap);
                        placeToRemove++;
                    } else {
                        LOG.i("removeOldProfiles: removed at ", placeToRemove, ", numProfsToRemove=", numProfsToRemove, " Profile: ", ssid);
                    }

                    // Example: with 21 candidates the count is 1. If the removal fails,
                    // placeToRemove becomes 1 and the decrement gives 0, so the loop ends with
                    // nothing removed.
                    --numProfsToRemove;
                    // Saving re-reads the profiles, so the next pass works from the current list
                    // even when this removal failed.
                    saveConfiguration();
                }
            }
            while (numProfsToRemove > 0);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    private boolean changeWiFiState (boolean enabled) {
        // Any exception from the manager is reported and gives false.
        LOG.ds("<W> changeWiFiState " + enabled);
        boolean performed = false;
        try {
            performed = setWifiEnabled(enabled);
            if (performed) {
                LOG.i("WiFi state changed to " + enabled);
            } else {
                LOG.w("Could not execute changeWiFiState to " + enabled);
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        return performed;
    }

    /**
     * Reading the supplicant state first may itself update m_lastKnownWiFiState before
     * getWiFiState(SupplicantState) runs.
     */
    @Override
    public WiFiState getWiFiState () {
        return getWiFiState(getSupplicantState());
    }

    /**
     * The adapter state decides first. Only when it is none of disabled, disabling, enabling or
     * unknown do the supplicant state and IP count: DISCONNECTED wins, then a non-zero IP gives
     * CONNECTED, then the fallbacks below apply. The result, even UNKNOWN after an exception,
     * becomes m_lastKnownWiFiState.
     */
    @Override
    public WiFiState getWiFiState (SupplicantState supStt) {
        WiFiState result = WiFiState.UNKNOWN;
        int wState = -1;
        int ip = -1;
        try {
            wState = m_wifiMngr.getWifiState();
            if (wState == WifiManager.WIFI_STATE_DISABLED) {
                result = WiFiState.DISABLED;
            } else if (wState == WifiManager.WIFI_STATE_DISABLING) {
                result = WiFiState.DISABLING;
            } else if (wState == WifiManager.WIFI_STATE_ENABLING) {
                result = WiFiState.ENABLING;
            } else if (wState == WifiManager.WIFI_STATE_UNKNOWN) {
                result = WiFiState.UNKNOWN;
            } else if (SupplicantState.DISCONNECTED.equals(supStt)) {
                result = WiFiState.DISCONNECTED;
            } else {
                ip = getIp();
                if (ip != 0) {
                    result = WiFiState.CONNECTED;
                } else {
                    boolean supSttUnknown = (supStt == null || supStt == SupplicantState.SCANNING ||
                            supStt == SupplicantState.UNINITIALIZED || supStt == SupplicantState.INVALID
                            || supStt == SupplicantState.INACTIVE);

                    // Example: last state CONNECTED, IP now 0, supplicant SCANNING gives
                    // DISCONNECTED. resolveWiFiState would otherwise keep the old CONNECTED value
                    // for SCANNING, UNINITIALIZED and INVALID.
                    if (supSttUnknown && m_lastKnownWiFiState == WiFiState.CONNECTED) {
                        result = WiFiState.DISCONNECTED;
                    } else {
                        result = resolveWiFiState(supStt);
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
        LOG.ds("getWiFiState returning WiFiState=", result, " intent supStt=", supStt,
                ", wState=" + wState, ", ip=" + ip, " ");
        // Stored before the IP check below, so the next call's fallbacks see this result.
        m_lastKnownWiFiState = result;
        checkDisconnectedWithIPState(result);
        return result;
    }

    /**
     * The first DISCONNECTED-with-IP result records a time, and a later one more than 20 s after
     * that reports once and resets. Any other state or a zero IP resets the timer. Example: seen
     * at 0 s, again at 15 s with no report, at 21 s reported, and a sighting at 22 s starts a new
     * timer.
     */
    private void checkDisconnectedWithIPState (WiFiState result) {
        if (WiFiState.DISCONNECTED.equals(result)) {
            int curIP = getIp();
            if (curIP != 0) {
                if (m_lastDisconnectedTime == 0) {
                    m_lastDisconnectedTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - m_lastDisconnectedTime > DISCONNECTED_WITH_IP_GRACE_MILLISECONDS) { // report only after a grace period
                    // we have a valid ip but the state is disconnected
                    ErrorReportsMngr.developerForcedError(new Exception("ip is valid, but WiFiState disconnected"), "ip=", curIP, ",WiFiState=", result);
                    m_lastDisconnectedTime = 0;
                }
            } else {
                m_lastDisconnectedTime = 0;
            }
        } else {
            m_lastDisconnectedTime = 0;
        }
    }

    /**
     * Starts from the last known state, which is also returned for a null state and for
     * UNINITIALIZED or INVALID. SCANNING becomes DISCONNECTED only right after ENABLING; INACTIVE,
     * DORMANT and DISCONNECTED always do.
     */
    private WiFiState resolveWiFiState (SupplicantState supStt) {
        WiFiState result = m_lastKnownWiFiState;
        if (supStt != null) {
            switch (supStt) {
                case FOUR_WAY_HANDSHAKE:
                case GROUP_HANDSHAKE:
                case COMPLETED:
                    result = WiFiState.OBTAINING_IPADDR;
                    break;
                case ASSOCIATING:
                case ASSOCIATED:
                    result = WiFiState.ASSOCIATING;
                    break;
                case DORMANT:
                case DISCONNECTED:
                case INACTIVE:
                    result = WiFiState.DISCONNECTED;
                    break;
                case UNINITIALIZED:
                case INVALID:
                    break;
                case SCANNING:
                    if (WiFiState.ENABLING.equals(m_lastKnownWiFiState)) {
                        result = WiFiState.DISCONNECTED;
                    }
                    break;
                default: {
                    // States not listed above are judged by their lower-case name, since the enum
                    // can hold values this switch does not name.
                    final String suppSttLCStr = supStt.toString().toLowerCase(Locale.US);
                    LOG.e(new Object[]{"Unknown supplicate state: ", suppSttLCStr});
                    if (suppSttLCStr.contains("disabled")) {
                        // A disabled supplicant state is treated as disconnected, so the state
                        // can later change to a valid one such as SupplicantState.COMPLETED
                        result = WiFiState.DISCONNECTED;
                    } else if (!"authenticating".equals(suppSttLCStr)) {
                        // An authenticating state keeps the last known state without a report; any
                        // other unnamed state also keeps it but is reported.
                        ErrorReportsMngr.developerForcedError(new Exception("WiFiCmdsImpl.resolveWiFiState Unknown supplicate state"),
                                suppSttLCStr, " wifiState ", m_wifiMngr.getWifiState());
                    }
                }
                break;
            }
        }
        LOG.d("resolveWiFiState: returning WiFiState=", result);
        return result;
    }

    /**
     * Returns 0 when the supplicant is not ready, when not connected, or on an exception.
     */
    @Override
    public int getConnectedRssi () {
        int retVal = 0;
        try {
            if (!readyToConnect()) {
                return retVal;
            }
            WiFiData info = m_wifiMngr.getConnectionInfo();
            if (info != null && info.isConnected()) {
                retVal = info.getRssi();
            }
        } catch (Exception e) {
            ErrorReportsMngr.errorReport(e);
        }
        LOG.d("rssi=" + retVal);
        return retVal;
    }

    /**
     * Returns the first scan result whose SSID equals the active profile's unquoted SSID and whose
     * mode passes isSameEncMode. Example: a profile with SSID Cafe and a PSK matches a scan result
     * for Cafe with [WPA-PSK-TKIP]. It returns null when there is no active profile, no scan list,
     * or no match.
     */
    @Override
    public ScanResult resolveCurrentSpotByList () {
        WifiConfiguration currConf = getActiveProfile();

        ScanResult retVal = null;
        if (currConf != null) {
            TEncMode profEnc = getWifiConfigurationEncMode(currConf);
            List<ScanResult> apLst = getScanResults();
            if (apLst != null) {
                TEncMode spotEnc;
                for (ScanResult spot : apLst) {
                    spotEnc = getScanResultEncMode(spot);
                    if (spot.SSID.equals(TextUtil.removeDoubleQuotes(currConf.SSID)) &&
                            WiFiCmdsImpl.isSameEncMode(spotEnc, profEnc)) {
                        retVal = spot;
                        break;
                    }
                }
            } else {
                LOG.i("resolveCurrentSpotByList - getScanResults returns null - scan is empty");
            }
            if (retVal != null) {
                LOG.i("Figured out current spot: ", retVal.SSID, ", capabilities: ",
                        retVal.capabilities);
            } else {
                LOG.i("Found profile but no matching spot: ", currConf.SSID, ", enc: ", profEnc);
            }
        } else {
            LOG.i("Did not find active profile");
        }
        return retVal;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private boolean removeNetwork (int netId) {
        // This wrapper and the ones below set m_profilesChanged even when the manager call fails,
        // so the next read always goes to the manager.
        boolean retVal = m_wifiMngr.removeNetwork(netId);
        m_profilesChanged = true;
        return retVal;
    }

    /**
     * When Wi-Fi is off nothing is saved, false is returned and no re-read happens. Otherwise the
     * profiles are re-read at once, which also schedules the change check.
     */
    private boolean saveConfiguration () {
        boolean succeeded = false;
        if (isOn()) {
            succeeded = m_wifiMngr.saveConfiguration();

            if (!succeeded) {
                LOG.e(new Object[]{"Could not save configuration! ",
                        WeFiUtil.getStackTraceStr()});
                if (LoggerWrapper.getMinLogLevel() <= 4) {
                    ErrorReportsMngr.developerForcedError(new Exception("WiFiCmdsImpl.saveConfiguration Error"), m_wifiMngr.getConnectionInfo());
                }
            }
            // Set before the re-read so that getConfiguredNets does not answer from the cache.
            m_profilesChanged = true;
            getConfiguredNets(); // re-reading the saved networks in order to have
            // ASAP changes
        }
        return succeeded;
    }

    @Override
    public DhcpInfo getDhcpInfo () {
        return m_wifiMngr.getDhcpInfo();
    }

    // Saves the network configuration when requested
    private boolean enableNetwork (int netId, boolean disableOthers, boolean saveConfiguration) {
        // The save runs whenever requested, even if enabling failed.
        LOG.d("start enableNetwork, netId=", netId, ", disableOthers=", disableOthers,
                ", saveConfiguration=", saveConfiguration);
        boolean retVal = m_wifiMngr.enableNetwork(netId, disableOthers);
        if (saveConfiguration)
            saveConfiguration();
        m_profilesChanged = true;
        return retVal;
    }

    /**
     * Callers pass the SSID the listener should hear about; the disable-all path passes
     * Global.EMPTY_SSID.
     */
    private void disableNetwork (int netId, Ssid ssid) {
        m_wifiMngr.disableNetwork(netId);
        m_profilesChanged = true;
        if (m_osReqLstnr != null) {
            m_osReqLstnr.disabledNetwork(ssid);
        }
    }

    /**
     * A throw from the manager is reported with the connection info and turns into NO_NETID, and
     * in that case the changed flag is not set.
     */
    private int addNetwork (WifiConfiguration wiFiConf) {
        int retVal = NO_NETID;
        try {
            retVal = m_wifiMngr.addNetwork(wiFiConf);
            m_profilesChanged = true;
        } catch (Throwable e) {
            String helpStr = BaseUtil.buildStr(
                    "wifi state: ", m_wifiMngr.getConnectionInfo(), " conf: ", wiFiConf);
            ErrorReportsMngr.errorReport(e, helpStr);
        }
        return retVal;
    }

    /**
     * Marks the profiles as changed so later reads reflect the reconnect.
     */
    @Override
    public boolean reconnect () {
        boolean retVal = m_wifiMngr.reconnect();
        m_profilesChanged = true;
        return retVal;
    }

    /**
     * Marks the profiles as changed, although getConfiguredNets keeps serving the cache while
     * Wi-Fi is off.
     */
    private boolean setWifiEnabled (boolean enabled) {
        boolean retVal = m_wifiMngr.setWifiEnabled(enabled);
        m_profilesChanged = true;
        return retVal;
    }

    @Override
    public TMobileHotspotState getWiFiHotspotStatus() {
        return m_wifiMngr.getWiFiHotspotStatus();
    }

    /**
     * Pairs a profile with its last connection time so that removeOldProfiles can sort candidates
     * oldest first.
     */
    private static final class PriorityWifiConfiguration implements Comparable<PriorityWifiConfiguration> {
        private WifiConfiguration m_wifiConfig;
        long m_lastAcessTime;

        public PriorityWifiConfiguration(WifiConfiguration wifiConfig, long lastAcessTime) {
            m_wifiConfig = wifiConfig;
            m_lastAcessTime = lastAcessTime;
        }

        /**
         * Orders by last connection time ascending and breaks ties by network id, then reduces the
         * difference to -1, 0 or 1. Example: times 100 and 250 give -150, so -1, and the older
         * profile sorts first.
         */
        @Override
        public int compareTo(PriorityWifiConfiguration another) {
            long result = m_lastAcessTime - another.m_lastAcessTime;
            if (result == 0) {
                // Just so they won't be added with the same value.
                result = m_wifiConfig.networkId - another.m_wifiConfig.networkId;
            }
            return result < 0 ? -1 : (result > 0 ? 1 : 0);
        }

        /**
         * The same instance is always equal. Otherwise equality needs another
         * PriorityWifiConfiguration with the same time and network id, matching what compareTo
         * treats as 0.
         */
        @Override
        public boolean equals(Object o) {
            boolean equal = true;
            if (!super.equals(o)) {
                if (o instanceof PriorityWifiConfiguration) {
                    PriorityWifiConfiguration another = (PriorityWifiConfiguration) o;
                    equal = (m_lastAcessTime == another.m_lastAcessTime && m_wifiConfig.networkId == another.m_wifiConfig.networkId);
                } else {
                    equal = false;
                }
            }
            return equal;
        }

        /**
         * Depends only on the network id plus a constant, so objects that equals accepts, which
         * share a network id, always hash alike.
         */
        @Override
        public int hashCode() {
            return m_wifiConfig.networkId + 17 + 510;
        }
    }
}
