/*
 * Persists engine and UI settings as keyed booleans, ints and strings through the typed getters
 * and setters of the Prefs base class, and exposes them behind the IWefiSettingChanger interface.
 * Callers usually reach it through getInstance(), which builds the object from the application
 * context on the first call and returns that same cached object afterwards. When the class loads,
 * a static initializer reads each of a fixed list of settings and writes it straight back, so
 * every listed key holds an explicit value. setProperty() takes a SettingsProperties selector plus
 * a WeFiSettingsData carrier and routes the matching field to one setter, or to
 * updateAllsettings() for a bulk write. Getters fall back to WeFiPrefsDefaults values or to
 * literal defaults when a key has never been written.
 */
package com.bratenor.ui.main.settings;

import android.content.Context;
import android.util.Log;

import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiSettingsData;

/**
 * A temp implementation of IWefiSettingChanger,
 * It will saves the settings from WeFiSettingsData on shared preferences
 * <p/>
 */
public class TempSettingPrefs extends Prefs implements IWefiSettingChanger {

    /**
     * Cached instance handed out by getInstance(); null until the first call, and never set by the
     * static block, which builds its own short-lived object.
     */
    private static IWefiSettingChanger m_unique;
    /**
     * Must stay above the static block: static initializers run in source order, so the block's
     * catch can log through LOG only because LOG is assigned first; moved below it, LOG would
     * still be null there.
     */
    private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    /**
     * Keys for the two API-requested values; each is stored as the int value() of its enum and
     * decoded with fromInt() on read.
     */
    private static final String LAST_CLIENT_MODE_REQUESTED_BY_API_KEY = "LAST_CLIENT_MODE_REQUESTED_BY_API_KEY";
    private static final String LAST_BATTERY_OPT_REQUESTED_BY_API_KEY = "LAST_BATTERY_OPT_REQUESTED_BY_API_KEY";
    /**
     * Returned by getPrefFileName() as this class's preference file name.
     */
    private static final String TEMP_SETTING_PREFS_FILE_NAME = "temp_setting_prefs_file";

    // Re-write every stored setting with its current (or default) value
    static {
        // One try covers every line, so if any getter or setter throws, the rest of the list is
        // skipped; the exception is caught here, so class loading still succeeds.
        try {
            // Runs the SingleWeFiApp lookup in the private constructor at class-load time; any
            // exception from it lands in the catch below and nothing gets written.
            TempSettingPrefs prfs = new TempSettingPrefs();
            // Example: if WfCarrierAutomaticWiFiOnEnabled was never saved, the getter returns its
            // literal default true and the setter stores true, so a later change to that literal
            // no longer alters this device's value.
            prfs.setWfCarrierAutomaticWiFiOnEnabled(prfs.getWfCarrierAutomaticWiFiOnEnabled());
            prfs.setLastClientModeRequestedByApi(prfs.getLastClientModeRequestedByApi());
            // monitorMode() turns the stored boolean into a mode, and setMonitorMode() writes only
            // for MONITOR_MODE or ACTIVE_MODE, so any other mode returned here leaves the key as
            // it was.
            prfs.setMonitorMode(prfs.monitorMode());
            prfs.setWfApproveOpenNetworksEnabled(prfs.getWfApproveOpenNetworksEnabled());
            prfs.setWeFiOnStartup(prfs.getWeFiOnStartup());
            prfs.setPlaySound(prfs.playSound());
            prfs.setCurInetNotif(prfs.getCurInetNotif());
            prfs.setWfShowOpenNetworkNotif(prfs.getWfShowOpenNetworkNotif());
            prfs.setWfShowCaptiveNetworkNotif(prfs.getWfShowCaptiveNetworkNotif());
            prfs.setWfShowOpnNetworkNotif(prfs.getWfShowOpnNetworkNotif());
            prfs.setWfSPOCSettingEnabled(prfs.getWfSPOCSettingEnabled());
            prfs.setWfShowConnectedWiFiNotif(prfs.getWfShowConnectedWiFiNotif());
            prfs.setLastBatteryOptRequestedByApi(prfs.getLastBatteryOptRequestedByApi());
            prfs.setWfAutomaticWiFiOnEnabled(prfs.getWfAutomaticWiFiOnEnabled());
            prfs.setWfSwitchWiFiSuspendMinutes(prfs.getWfSwitchWiFiSuspendMinutes());
            prfs.setDiagnosticMode(prfs.getDiagnosticMode());
            prfs.setDiagnosticDurationInMinutes(prfs.getDiagnosticDurationInMinutes());
            // The getter and setter names differ, but both use the same "TurnWiFiOnStartup" key,
            // so this pair round-trips the stored int.
            prfs.setWfTurnWiFiOnStartup(prfs.getTurnWiFiOnStartup());
        }catch (Exception e){
            // Only the stack trace is logged; the settings that were written before the failing
            // call keep their new values.
            LOG.e(Log.getStackTraceString(e));
        }

    }

    /**
     * Builds the instance on the first call with the private constructor and returns that same
     * object on later calls.
     */
    public static IWefiSettingChanger getInstance(){
        if(null == m_unique){
            m_unique = new TempSettingPrefs();
            LOG.i("TempSettingPrefs instance created");
        }

        return m_unique;
    }

    @Override
    public boolean isReady(){
        // Returns true on every call; this implementation holds no readiness state.
        return true;
    }


    @Override
    public void addSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf) {
        LOG.e("ROBIN - TempSettingPrefs - addSettingChangeLstnrItf");
    }

    @Override
    public void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf) {
        LOG.e("ROBIN - TempSettingPrefs - removeSettingChangeLstnrItf");
    }

    /**
     * Used by getInstance() and the static block; takes the context from SingleWeFiApp instead of
     * from a caller.
     */
    private TempSettingPrefs(){
        super(SingleWeFiApp.getInstance().App());
    }

    /**
     * Lets subclasses supply their own Context instead of the application singleton.
     */
    protected TempSettingPrefs(android.content.Context ctx) {
        super(ctx);
    }


    /**
     * Routes one property from newData to its setter and returns true for every selector,
     * including those that reach the default branch and those whose setter reports false, so the
     * result does not tell whether anything was stored.
     */
    @Override
    public boolean setProperty(SettingsProperties pro, WeFiSettingsData newData) {

        // A null pro throws NullPointerException at this switch, as Java does for any enum switch;
        // a null newData throws at the getter call in every branch except default.
        switch (pro) {
            // ALL_SETTINGS writes only the list in updateAllsettings(), not every case below.
            case ALL_SETTINGS:
                updateAllsettings(newData);
                break;

            // Example: LAST_CLIENT_MODE_REQUESTED_BY_API copies newData's mode and stores its int
            // value() under LAST_CLIENT_MODE_REQUESTED_BY_API_KEY; every other field of newData is
            // ignored.
            case LAST_CLIENT_MODE_REQUESTED_BY_API:
                setLastClientModeRequestedByApi(newData.getLastClientModeRequestedByApi());
                break;

            // CLIENT_MODE goes through setMonitorMode(), which ignores modes other than
            // MONITOR_MODE and ACTIVE_MODE.
            case CLIENT_MODE:
                setMonitorMode(newData.getClientMode());
                break;

            case CROSS_WfApproveOpenNetworksEnabled:
                setWfApproveOpenNetworksEnabled(newData.isApproveOpenNetwrorks());
                break;

            case WATCHDOG_ENABLED:
                setWatchDogEnable(newData.isWatchdogEnable());
                break;

            case LOG_LEVEL:
                setMinLogLevel(newData.getLogLevel());
                break;

            case CROSS_LOG_LEVEL:
                setCrossLogLevel(newData.getCrossLogLevel());
                break;

            case CP_USE_EXTERNAL_STORAGE:
                setCpUseExternalStorage(newData.isCpUseExternalStorage());
                break;

            case MAX_PROFILES:
                setMaxProfiles(newData.getMaxProfiles());
                break;

            case USE_ZIPPED_FILE_LOGGER:
                setUseZipedFileLogger(newData.isUseZipedFileLogger());
                break;

            // The TurnWiFiOnPref taken from newData must be non-null, since the setter calls
            // value() on it.
            case TURN_WIFI_ON_STARTUP:
                setWfTurnWiFiOnStartup(newData.getTurnWifiOn());
                break;

            case CONNECTIVITY_SERVER_URL:
                setConnectivityServerUrl(newData.getConnectivityServerUrl());
                break;

            case SOCIAL_SERVER_URL:
                setSocialServerUrl(newData.getSocialServerUrl());
                break;

            case CRASH_SERVER_URL:
                setCrashServerUrl(newData.getCrashServerUrl());
                break;

            case ENABLE_TOAST:
                enableToasts(newData.isEnableToast());
                break;

            case DIAGNOSTIC_MODE_ENABLE:
                setDiagnosticMode(newData.isDiagnosticModeEnable());
                break;

            case DIAGNOSTIC_DURATION_IN_MINUTES:
                setDiagnosticDurationInMinutes(newData.getDiagnosticDurationInMinutes());
                break;

            case CUR_INET_NOTIF:
                setCurInetNotif(newData.getCurInetNotif());
                break;

            // This selector writes the general automatic Wi-Fi flag; no selector here reaches the
            // carrier flag stored under WfCarrierAutomaticWiFiOnEnabled.
            case CROSS_WfAutomaticWiFiOnEnabled:
                setWfAutomaticWiFiOnEnabled(newData.getWfAutomaticWiFiOnEnabled());
                break;

            case CROSS_WfSwitchWiFiFavoriteLocation:
                setWfSwitchWiFiFavoriteLocation(newData.getWfSwitchWiFiFavoriteLocation());
                break;

            case CROSS_WfSwitchWiFiPluggedIn:
                setWfSwitchWiFiPluggedIn(newData.getWfSwitchWiFiPluggedIn());
                break;

            case CROSS_WfSwitchWiFiSuspendMinutes:
                setWfSwitchWiFiSuspendMinutes(newData.getWfSwitchWiFiSuspendMinutes());
                break;

            case CROSS_WfSwitchWiFiOnSuspendMinutesAuto:
                setWfSwitchWiFiOnSuspendMinutesAuto(newData.getWfSwitchWiFiOnSuspendMinutesAuto());
                break;

            case CROSS_WfSPOCSettingEnabled:
                setWfSPOCSettingEnabled(newData.getWfSPOCSettingEnabled());
                break;


            case CROSS_WfBehaviorFileMaxItems:
                setWfBehaviorFileMaxItems(newData.getWfBehaviorFileMaxItems());
                break;

            case CROSS_WfBehaviorFileAlmostFullPercent:
                setWfBehaviorFileAlmostFullPercent(newData.getWfBehaviorFileAlmostFullPercent());
                break;

            case CROSS_WfSwitchWiFiOffSuspendMinutesAuto:
                setWfSwitchWiFiOffSuspendMinutesAuto(newData.getWfSwitchWiFiOffSuspendMinutesAuto());
                break;

            case CROSS_WfWifiNotMovingSeconds:
                setWfWifiNotMovingSeconds(newData.getWfWifiNotMovingSeconds());
                break;

            case CROSS_WfWifiNotMovingMeters:
                setWfWifiNotMovingMeters(newData.getWfWifiNotMovingMeters());
                break;

            case CROSS_WfWifiSecondsAfterExhausted:
                setWfWifiSecondsAfterExhausted(newData.getWfWifiSecondsAfterExhausted());
                break;

            case CROSS_WfWifiMinBatteryWhileCharging:
                setWfWifiMinBatteryWhileCharging(newData.getWfWifiMinBatteryWhileCharging());
                break;

            case CROSS_WfWifiMinBatteryWhileNotCharging:
                setWfWifiMinBatteryWhileNotCharging(newData.getWfWifiMinBatteryWhileNotCharging());
                break;

            case CROSS_WfWifiMetersFromAutoOff:
                setWfWifiMetersFromAutoOff(newData.getWfWifiMetersFromAutoOff());
                break;

            case WEFI_ON_STARTUP:
                setWeFiOnStartup(newData.getWeFiOnStartup());
                break;

            case PLAY_SOUND:
                setPlaySound(newData.getPlaySound());
                break;

            case QUIT_BUTTON_WAS_PRESSED:
                setQuitButtonWasPressed(newData.isQuitButtonWasPressed());
                break;

            case ENABLE_QUIT_MENU:
                setEnableQuitMenu(newData.getEnableQuitMenu());
                break;

            case TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON:
                setTrafficMeasureTimeoutScreenOn(newData.getTrafficMeasureTimeoutScreenOn());
                break;

            case TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF:
                setTrafficMeasureTimeoutScreenOff(newData.getTrafficMeasureTimeoutScreenOff());
                break;

            case SHOW_OPEN_NETWORK_NOTIF:
                setWfShowOpenNetworkNotif(newData.getWfShowOpenNetworkNotif());
                break;

            case SHOW_OPN_NETWORK_NOTIF:
                setWfShowOpnNetworkNotif(newData.getWfShowOpnNetworkNotif());
                break;

            case SHOW_CAPTIVE_NETWORK_NOTIF:
                setWfShowCaptiveNetworkNotif(newData.getWfShowCaptiveNetworkNotif());
                break;

            case UXT_CREATION_INTERVAL:
                setWfUxtCreationInterval(newData.getWfUxtCreationInterval());
                break;

            case CLEAR_NOTIFICATION_INTERVAL:
                setWfClearNotificationInterval(newData.getWfClearNotificationInterval());
                break;

            case CROSS_WfServerTalkAlwaysTalk:
                setWfServerTalkAlwaysTalk(newData.getWfServerTalkAlwaysTalk());
                break;

            case CROSS_WfBehaviorMaxSeesionMinutes:
                setWfBehaviorMaxSeesionMinutes(newData.getWfBehaviorMaxSeesionMinutes());
                break;

            case CROSS_WfServerTalkOnLocationChange:
                setWfServerTalkOnLocationChange(newData.getWfServerTalkOnLocationChange());
                break;

            case CROSS_WfServerTalkOnFirstLocation:
                setWfServerTalkOnFirstLocation(newData.getWfServerTalkOnFirstLocation());
                break;

            case FIND_WIFI_SERVER_URL:
                setFindWifiServerUrl(newData.getFindWifiServerUrl());
                break;
            case SHOW_CONNECTED_WIFI_NOTIF:
                setWfShowConnectedWiFiNotif(newData.getWfShowConnectedWiFiNotif());
                break;


            // Fall-through: both selectors store through setWfServiceDetactionExtraLogs(), and
            // setSendCrossInternalLogs() is not reached from this switch.
            case CROSS_WfServiceDetactionExtraLogs:
            case SEND_CROSS_INTERNAL_LOGS:
                setWfServiceDetactionExtraLogs(newData.isWfServiceDetactionExtraLogs());
                break;

            case SHOW_UGM_NOTIF:
                setWfShowUgmNotif(newData.getWfShowUgmNotif());
                break;

            case LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API:
                setLastBatteryOptRequestedByApi(newData.getLastBatteryOptRequestedByApi());
                break;
                
            // Any selector without a case is skipped without a log line and still yields true.
            default:
                break;
        }
        return true;
    }

    /**
     * Writes 17 settings from newData in the static block's order, minus
     * WfCarrierAutomaticWiFiOnEnabled; the watchdog flag, which setWatchDogEnable() also stores,
     * is not part of this list.
     */
    private void updateAllsettings(WeFiSettingsData newData) {
        // A null enum in newData throws here or at the battery and turn-Wi-Fi-on calls below, and
        // the calls above the failing one have already run.
        setLastClientModeRequestedByApi(newData.getLastClientModeRequestedByApi());
        setMonitorMode(newData.getClientMode());
        setWfApproveOpenNetworksEnabled(newData.isApproveOpenNetwrorks());
        setWeFiOnStartup(newData.getWeFiOnStartup());
        setPlaySound(newData.getPlaySound());
        setCurInetNotif(newData.getCurInetNotif());
        setWfShowOpenNetworkNotif(newData.getWfShowOpenNetworkNotif());
        setWfShowCaptiveNetworkNotif(newData.getWfShowCaptiveNetworkNotif());
        setWfShowOpnNetworkNotif(newData.getWfShowOpnNetworkNotif());
        setWfSPOCSettingEnabled(newData.getWfSPOCSettingEnabled());
        setWfShowConnectedWiFiNotif(newData.getWfShowConnectedWiFiNotif());
        setLastBatteryOptRequestedByApi(newData.getLastBatteryOptRequestedByApi());
        setWfAutomaticWiFiOnEnabled(newData.getWfAutomaticWiFiOnEnabled());
        setWfSwitchWiFiSuspendMinutes(newData.getWfSwitchWiFiSuspendMinutes());
        setDiagnosticMode(newData.isDiagnosticModeEnable());
        setDiagnosticDurationInMinutes(newData.getDiagnosticDurationInMinutes());
        setWfTurnWiFiOnStartup(newData.getTurnWifiOn());

     }

    @Override
    public ProvisionClientMode monitorMode() {

        // Stored as a boolean rather than an enum int, so only two modes can round-trip; the key
        // and the default both come from WeFiPrefsDefaults.
        boolean monState = getBoolean(
                WeFiPrefsDefaults.engine_getMonitorModeKey(),
                WeFiPrefsDefaults.getInstance().engine_getMonitorMode());
        return ProvisionClientMode.fromBoolean(monState);
    }

    @Override
    public void setMonitorMode(ProvisionClientMode monMode)
    {
        // MONITOR_MODE maps to true and ACTIVE_MODE to false; any other value, DONT_CARE included,
        // writes nothing and the previous mode stays.
        if (monMode == ProvisionClientMode.MONITOR_MODE) {
            setBoolean(
                    WeFiPrefsDefaults.engine_getMonitorModeKey(), true);
        } else if (monMode == ProvisionClientMode.ACTIVE_MODE) {
            setBoolean(
                    WeFiPrefsDefaults.engine_getMonitorModeKey(), false);
        }
    }

    @Override
    public boolean getWfApproveOpenNetworksEnabled() {
        // Literal key and literal default true, not taken from WeFiPrefsDefaults; this string must
        // match the setter's key below or reads and writes would use different slots.
        return this.getBoolean("WfApproveOpenNetworksEnabled", true);
    }

    @Override
    public boolean setWfApproveOpenNetworksEnabled(boolean newValue) {
        // Reports true on every call and ignores setBoolean's result, unlike setWeFiOnStartup()
        // and setPlaySound(), which pass it through.
        this.setBoolean("WfApproveOpenNetworksEnabled", newValue);
        return true;
    }

    @Override
    public boolean getWatchDogEnabled() {
        // Stored watchdog flag with the WeFiPrefsDefaults fallback; only the WATCHDOG_ENABLED
        // selector writes it, not updateAllsettings() or the static block.
        return getBoolean(
                WeFiPrefsDefaults.engine_getEnableWatchDogKey(),
                WeFiPrefsDefaults.getInstance().engine_getWatchDogEnable());
    }

    @Override
    public void setWatchDogEnable(boolean newVal) {
        setBoolean(
                WeFiPrefsDefaults.engine_getEnableWatchDogKey(), newVal);
    }

    @Override
    public boolean getWatchDogAlarmEnabled() {
        LOG.e("ROBIN - TempSettingPrefs - getWatchDogAlarmEnabled");
        return false;
    }

    @Override
    public void setWatchDogAlarmEnable(boolean newVal) {
        LOG.e("ROBIN - TempSettingPrefs - setWatchDogAlarmEnable");
    }

    @Override
    public int getMinLogLevel() {
        LOG.e("ROBIN - TempSettingPrefs - getMinLogLevel");
        return 0;
    }

    @Override
    public void setMinLogLevel(int newMinLevel) {
        LOG.e("ROBIN - TempSettingPrefs - setMinLogLevel");
    }

    @Override
    public int getRealTimeCrossLogLevel() {
        LOG.e("ROBIN - TempSettingPrefs - getRealTimeCrossLogLevel");
        return 0;
    }

    @Override
    public void setCrossLogLevel(int newMinLevel) {
        LOG.e("ROBIN - TempSettingPrefs - setCrossLogLevel");
    }

    @Override
    public boolean getCpUseExternalStorage() {
        LOG.e("ROBIN - TempSettingPrefs - getCpUseExternalStorage");
        return false;
    }

    @Override
    public void setCpUseExternalStorage(boolean useExternal) {
        LOG.e("ROBIN - TempSettingPrefs - setCpUseExternalStorage");
    }

    @Override
    public int getMaxProfiles() {
        LOG.e("ROBIN - TempSettingPrefs - getMaxProfiles");
        return 0;
    }

    @Override
    public void setMaxProfiles(int maxProfiles) {
        LOG.e("ROBIN - TempSettingPrefs - setMaxProfiles");
    }

    @Override
    public boolean getUseZipedFileLogger() {
        LOG.e("ROBIN - TempSettingPrefs - getUseZipedFileLogger");
        return false;
    }

    @Override
    public void setUseZipedFileLogger(boolean useZip) {
        LOG.e("ROBIN - TempSettingPrefs - setUseZipedFileLogger");
    }

    @Override
    public TurnWiFiOnPref getTurnWiFiOnStartup() {
        // Example: with no saved value the int default from engine_getWiFiOnStartup() is decoded
        // by TurnWiFiOnPref.fromInt(); after setWfTurnWiFiOnStartup(p), the stored p.value() is
        // decoded instead.
        int turnWiFiOnStartup = this.getInt("TurnWiFiOnStartup", WeFiPrefsDefaults.getInstance().engine_getWiFiOnStartup());
        return TurnWiFiOnPref.fromInt(turnWiFiOnStartup);
    }

    @Override
    public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) {
        // newSetting must be non-null; its int value() is what getTurnWiFiOnStartup() decodes.
        this.setInt("TurnWiFiOnStartup", newSetting.value());
        return true;
    }

    @Override
    public String getConnectivityServerUrl() {
        LOG.e("ROBIN - TempSettingPrefs - getConnectivityServerUrl");
        return null;
    }

    @Override
    public void setConnectivityServerUrl(String connectivyServerUrl) {
        LOG.e("ROBIN - TempSettingPrefs - setConnectivityServerUrl");
    }

    @Override
    public String getSocialServerUrl() {
        LOG.e("ROBIN - TempSettingPrefs - getSocialServerUrl");
        return null;
    }

    @Override
    public void setSocialServerUrl(String socialServerUrl) {
        LOG.e("ROBIN - TempSettingPrefs - setSocialServerUrl");
    }

    @Override
    public String getCrashServerUrl() {
        LOG.e("ROBIN - TempSettingPrefs - getCrashServerUrl");
        return null;
    }

    @Override
    public void setCrashServerUrl(String url) {
        LOG.e("ROBIN - TempSettingPrefs - setCrashServerUrl");
    }

    @Override
    public String getFindWifiServerUrl() {
        LOG.e("ROBIN - TempSettingPrefs - getFindWifiServerUrl");
        return null;
    }

    @Override
    public void setFindWifiServerUrl(String url) {
        LOG.e("ROBIN - TempSettingPrefs - setFindWifiServerUrl");
    }

    @Override
    public boolean getToastsEnabled() {
        LOG.e("ROBIN - TempSettingPrefs - getToastsEnabled");
        return false;
    }

    @Override
    public void enableToasts(boolean enabled) {
        LOG.e("ROBIN - TempSettingPrefs - enableToasts");
    }

    @Override
    public boolean getDiagnosticMode() {
        // Boolean with key and default from WeFiPrefsDefaults; the DIAGNOSTIC_MODE_ENABLE
        // selector, updateAllsettings() and the static block all write it.
        return getBoolean(
                WeFiPrefsDefaults.engine_getDiagnosticModeKey(),
                WeFiPrefsDefaults.getInstance().engine_getDiagnosticMode()
        );
    }

    @Override
    public void setDiagnosticMode(boolean set) {
        this.setBoolean(
                WeFiPrefsDefaults.engine_getDiagnosticModeKey(),
                set
        );
    }

    @Override
    public String getDiagnosticDurationInMinutes() {
        // The duration is kept as a String with a String default; no number parsing happens in
        // this class, so callers convert it themselves.
        return  this.getString(
                WeFiPrefsDefaults.engine_getDiagnosticDurationKey(),
                WeFiPrefsDefaults.getInstance().engine_getDiagnosticModeDuration()
        );
    }

    @Override
    public void setDiagnosticDurationInMinutes(String duration) {
        this.setString(
                WeFiPrefsDefaults.engine_getDiagnosticDurationKey(),
                duration
        );
    }

    @Override
    public void setCurInetNotif(String curInetNotif) {
        // Stores the caller's String as given under the same key getCurInetNotif() reads.
        this.setString(
                WeFiPrefsDefaults.engine_getInetNotifKey(),
                curInetNotif);
    }

    @Override
    public String getCurInetNotif() {
        // Returns the saved notification string, or the engine_getNotificationSetting() default
        // when the key is absent.
        String curInetNotif =  this.getString(
                WeFiPrefsDefaults.engine_getInetNotifKey(),
                WeFiPrefsDefaults.getInstance().engine_getNotificationSetting());
        return curInetNotif;
    }


    @Override
    public boolean getWeFiOnStartup() {
        return this.getBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), WeFiPrefsDefaults.getInstance().engine_getWefiOnStartup());
    }

    @Override
    public boolean setWeFiOnStartup(boolean on) {
        // Returns whatever setBoolean reports; this and setPlaySound() are the two setters here
        // whose result comes from the write itself.
        return this.setBoolean(WeFiPrefsDefaults.engine_getWefiOnStartupKey(), on);
    }

    @Override
    public boolean playSound() {
        return getBoolean(WeFiPrefsDefaults.engine_getSoundKey(), WeFiPrefsDefaults.getInstance().engine_getSound());
    }

    @Override
    public boolean setPlaySound(boolean newState) {
        return this.setBoolean(WeFiPrefsDefaults.engine_getSoundKey(), newState);
    }

    @Override
    public boolean isQuitButtonWasPressed() {
        LOG.e("ROBIN - TempSettingPrefs - isQuitButtonWasPressed");
        return false;
    }

    @Override
    public void setQuitButtonWasPressed(boolean quitButtonWasPressed) {
        LOG.e("ROBIN - TempSettingPrefs - setQuitButtonWasPressed");
    }

    @Override
    public ProvisionClientMode getLastClientModeRequestedByApi(){
        // An absent key yields DONT_CARE's int value, which fromInt() decodes back into a mode;
        // the battery getter below follows the same pattern.
        int monState = getInt(
                LAST_CLIENT_MODE_REQUESTED_BY_API_KEY,
                ProvisionClientMode.DONT_CARE.value());
        return ProvisionClientMode.fromInt(monState);
    }

    @Override
    public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi){
        // Stored as the enum's int value(); a null argument throws NullPointerException here.
        setInt(LAST_CLIENT_MODE_REQUESTED_BY_API_KEY,lastClientModeRequestedByApi.value());
    }

    @Override
    public BatteryOptimizationStatus getLastBatteryOptRequestedByApi(){
        // Defaults to BatteryOptimizationStatus.DONT_CARE's int when nothing has been saved.
        int optimizationStatus = getInt(
                LAST_BATTERY_OPT_REQUESTED_BY_API_KEY,
                BatteryOptimizationStatus.DONT_CARE.value());
        return BatteryOptimizationStatus.fromInt(optimizationStatus);
    }

    @Override
    public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi){
        setInt(LAST_BATTERY_OPT_REQUESTED_BY_API_KEY, lastBatteryOptRequestedByApi.value());
    }

    @Override
    public boolean getWfAutomaticWiFiOnEnabled() {
        // Literal default true; separate from the carrier flag stored under
        // WfCarrierAutomaticWiFiOnEnabled.
        return this.getBoolean("WfAutomaticWiFiOnEnabled", true);
    }

    @Override
    public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) {
        this.setBoolean("WfAutomaticWiFiOnEnabled", enabled);
        return true;
    }

    @Override
    public boolean getWfSwitchWiFiFavoriteLocation() {
        LOG.e("ROBIN - TempSettingPrefs - getWfSwitchWiFiFavoriteLocation");
        return false;
    }

    @Override
    public boolean setWfSwitchWiFiFavoriteLocation(boolean val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfSwitchWiFiFavoriteLocation");
        return false;
    }

    @Override
    public boolean getWfSwitchWiFiPluggedIn() {
        LOG.e("ROBIN - TempSettingPrefs - getWfSwitchWiFiPluggedIn");
        return false;
    }

    @Override
    public boolean setWfSwitchWiFiPluggedIn(boolean val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfSwitchWiFiPluggedIn");
        return false;
    }

    @Override
    public int getWfSwitchWiFiSuspendMinutes() {
        // Minutes as an int with a default from engine_getSwitchWifiSuspendMinutes(); the setter
        // stores any int without a range check.
        return this.getInt("WfSwitchWiFiSuspendMinutes", WeFiPrefsDefaults.getInstance().engine_getSwitchWifiSuspendMinutes());
    }

    @Override
    public boolean setWfSwitchWiFiSuspendMinutes(int val) {
        this.setInt("WfSwitchWiFiSuspendMinutes", val);
        return true;
    }

    @Override
    public int getWfSwitchWiFiOnSuspendMinutesAuto() {
        LOG.e("ROBIN - TempSettingPrefs - getWfSwitchWiFiOnSuspendMinutesAuto");
        return 0;
    }

    @Override
    public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfSwitchWiFiOnSuspendMinutesAuto");
        return false;
    }

    @Override
    public boolean getWfSPOCSettingEnabled() {
        // Literal key but a WeFiPrefsDefaults default from engine_getShowSuggestedSpots(); the
        // setter returns void, unlike most setters here.
        return this.getBoolean("WfSPOCSettingEnabled", WeFiPrefsDefaults.getInstance().engine_getShowSuggestedSpots());
    }

    @Override
    public void setWfSPOCSettingEnabled(boolean suggestOffload) {
        this.setBoolean("WfSPOCSettingEnabled", suggestOffload);
    }

    @Override
    public int getWfBehaviorFileMaxItems() {
        LOG.e("ROBIN - TempSettingPrefs - getWfBehaviorFileMaxItems");
        return 0;
    }

    @Override
    public boolean setWfBehaviorFileMaxItems(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfBehaviorFileMaxItems");
        return false;
    }

    @Override
    public int getWfBehaviorFileAlmostFullPercent() {
        LOG.e("ROBIN - TempSettingPrefs - getWfBehaviorFileAlmostFullPercent");
        return 0;
    }

    @Override
    public boolean setWfBehaviorFileAlmostFullPercent(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfBehaviorFileAlmostFullPercent");
        return false;
    }

    @Override
    public int getWfSwitchWiFiOffSuspendMinutesAuto() {
        LOG.e("ROBIN - TempSettingPrefs - getWfSwitchWiFiOffSuspendMinutesAuto");
        return 0;
    }

    @Override
    public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfSwitchWiFiOffSuspendMinutesAuto");
        return false;
    }

    @Override
    public int getWfWifiNotMovingSeconds() {
        LOG.e("ROBIN - TempSettingPrefs - getWfWifiNotMovingSeconds");
        return 0;
    }

    @Override
    public boolean setWfWifiNotMovingSeconds(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfWifiNotMovingSeconds");
        return false;
    }

    @Override
    public int getWfWifiNotMovingMeters() {
        LOG.e("ROBIN - TempSettingPrefs - getWfWifiNotMovingMeters");
        return 0;
    }

    @Override
    public boolean setWfWifiNotMovingMeters(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfWifiNotMovingMeters");
        return false;
    }

    @Override
    public int getWfWifiSecondsAfterExhausted() {
        LOG.e("ROBIN - TempSettingPrefs - getWfWifiSecondsAfterExhausted");
        return 0;
    }

    @Override
    public boolean setWfWifiSecondsAfterExhausted(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfWifiSecondsAfterExhausted");
        return false;
    }

    @Override
    public int getWfWifiMinBatteryWhileCharging() {
        LOG.e("ROBIN - TempSettingPrefs - getWfWifiMinBatteryWhileCharging");
        return 0;
    }

    @Override
    public boolean setWfWifiMinBatteryWhileCharging(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfWifiMinBatteryWhileCharging");
        return false;
    }

    @Override
    public int getWfWifiMinBatteryWhileNotCharging() {
        LOG.e("ROBIN - TempSettingPrefs - getWfWifiMinBatteryWhileNotCharging");
        return 0;
    }

    @Override
    public boolean setWfWifiMinBatteryWhileNotCharging(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfWifiMinBatteryWhileNotCharging");
        return false;
    }

    @Override
    public int getWfWifiMetersFromAutoOff() {
        LOG.e("ROBIN - TempSettingPrefs - getWfWifiMetersFromAutoOff");
        return 0;
    }

    @Override
    public boolean setWfWifiMetersFromAutoOff(int val) {
        LOG.e("ROBIN - TempSettingPrefs - setWfWifiMetersFromAutoOff");
        return false;
    }

    @Override
    public int getWfShowOpenNetworkNotif() {
        // Each of the four notification settings that follow is an int under a literal key with
        // its own WeFiPrefsDefaults default; each setter stores the int as given and returns true.
        return this.getInt("WfShowOpenNetworkNotif", WeFiPrefsDefaults.getInstance().engine_getShowOpenNetworksAvlNotification());
    }

    @Override
    public boolean setWfShowOpenNetworkNotif(int toShow) {
        this.setInt("WfShowOpenNetworkNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowOpnNetworkNotif() {
        // Separate key from WfShowOpenNetworkNotif above; the two strings must stay different or
        // both settings would read and write one stored value.
        return this.getInt("WfShowOpnNetworkNotif", WeFiPrefsDefaults.getInstance().engine_getShowOpnNetworksAvlNotification());
    }

    @Override
    public boolean setWfShowOpnNetworkNotif(int toShow) {
        this.setInt("WfShowOpnNetworkNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowCaptiveNetworkNotif() {
        return this.getInt("WfShowCaptiveNetworkNotif", WeFiPrefsDefaults.getInstance().engine_getShowCaptiveNetworksAvlNotification());
    }

    @Override
    public boolean setWfShowCaptiveNetworkNotif(int toShow) {
        this.setInt("WfShowCaptiveNetworkNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowConnectedWiFiNotif() {
        // Read by the static block and written by the SHOW_CONNECTED_WIFI_NOTIF selector and
        // updateAllsettings().
        return this.getInt("WfShowConnectedWiFiNotif", WeFiPrefsDefaults.getInstance().engine_getShowConnectedWiFiNotification());
    }

    @Override
    public boolean setWfShowConnectedWiFiNotif(int toShow) {
        this.setInt("WfShowConnectedWiFiNotif", toShow);
        return true;
    }

    @Override
    public int getWfShowUgmNotif() {
        LOG.e("ROBIN - TempSettingPrefs - getWfShowUgmNotif");
        return 0;
    }

    @Override
    public boolean setWfShowUgmNotif(int toShow) {
        LOG.e("ROBIN - TempSettingPrefs - setWfShowUgmNotif");
        return false;
    }

    @Override
    public boolean getShowUGMDialogForUserProfiles() {
        LOG.e("ROBIN - TempSettingPrefs - getShowUGMDialogForUserProfiles");
        return false;
    }

    @Override
    public int getWfUxtCreationInterval() {
        LOG.e("ROBIN - TempSettingPrefs - getWfUxtCreationInterval");
        return 0;
    }

    @Override
    public boolean setWfUxtCreationInterval(int minutes) {
        LOG.e("ROBIN - TempSettingPrefs - setWfUxtCreationInterval");
        return false;
    }

    @Override
    public int getWfClearNotificationInterval() {
        LOG.e("ROBIN - TempSettingPrefs - getWfClearNotificationInterval");
        return 0;
    }

    @Override
    public boolean setWfClearNotificationInterval(int minutes) {
        LOG.e("ROBIN - TempSettingPrefs - getWfClearNotificationInterval");
        return false;
    }

    @Override
    public int getWfServerTalkAlwaysTalk() {
        LOG.e("ROBIN - TempSettingPrefs - getWfServerTalkAlwaysTalk");
        return 0;
    }

    @Override
    public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk) {
        LOG.e("ROBIN - TempSettingPrefs - setWfServerTalkAlwaysTalk");
        return false;
    }

    @Override
    public int getWfServerTalkOnLocationChange() {
        LOG.e("ROBIN - TempSettingPrefs - getWfServerTalkOnLocationChange");
        return 0;
    }

    @Override
    public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange) {
        LOG.e("ROBIN - TempSettingPrefs - setWfServerTalkOnLocationChange");
        return false;
    }

    @Override
    public int getWfServerTalkOnFirstLocation() {
        LOG.e("ROBIN - TempSettingPrefs - getWfServerTalkOnFirstLocation");
        return 0;
    }

    @Override
    public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation) {
        LOG.e("ROBIN - TempSettingPrefs - setWfServerTalkOnFirstLocation");
        return false;
    }

    @Override
    public int getWfBehaviorMaxSeesionMinutes() {
        LOG.e("ROBIN - TempSettingPrefs - getWfBehaviorMaxSeesionMinutes");
        return 0;
    }

    @Override
    public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) {
        LOG.e("ROBIN - TempSettingPrefs - getWfBehaviorMaxSeesionMinutes");
        return false;
    }

    @Override
    public boolean getWfServiceDetactionExtraLogs() {
        LOG.e("ROBIN - TempSettingPrefs - getWfServiceDetactionExtraLogs");
        return false;
    }

    @Override
    public boolean setWfServiceDetactionExtraLogs(boolean newValue) {
        LOG.e("ROBIN - TempSettingPrefs - setWfServiceDetactionExtraLogs");
        return false;
    }

    @Override
    public boolean getShowCredentialsDialog() {
        LOG.e("ROBIN - TempSettingPrefs - getShowCredentialsDialog");
        return false;
    }

    @Override
    public void setShowCredentialsDialog(boolean toShow) {
        LOG.e("ROBIN - TempSettingPrefs - setShowCredentialsDialog");
    }

    @Override
    public boolean getEnableQuitMenu() {
        LOG.e("ROBIN - TempSettingPrefs - getEnableQuitMenu");
        return false;
    }

    @Override
    public void setEnableQuitMenu(boolean newVal) {
        LOG.e("ROBIN - TempSettingPrefs - setEnableQuitMenu");
    }

    @Override
    public boolean getShowWakeupWifiDisabledNotif() {
        LOG.e("ROBIN - TempSettingPrefs - getShowWakeupWifiDisabledNotif");
        return false;
    }

    @Override
    public void setshowWakeupWifiDisabledNotif(boolean toShow) {
        LOG.e("ROBIN - TempSettingPrefs - setshowWakeupWifiDisabledNotif");
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOn() {
        LOG.e("ROBIN - TempSettingPrefs - getTrafficMeasureTimeoutScreenOn");
        return 0;
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOn(int timeout) {
        LOG.e("ROBIN - TempSettingPrefs - setTrafficMeasureTimeoutScreenOn");
        return false;
    }

    @Override
    public int getTrafficMeasureTimeoutScreenOff() {
        LOG.e("ROBIN - TempSettingPrefs - getTrafficMeasureTimeoutScreenOff");
        return 0;
    }

    @Override
    public boolean setTrafficMeasureTimeoutScreenOff(int timeout) {
        LOG.e("ROBIN - TempSettingPrefs - setTrafficMeasureTimeoutScreenOff");
        return false;
    }

    @Override
    public boolean getSendCrossInternalLogs() {
        LOG.e("ROBIN - TempSettingPrefs - getSendCrossInternalLogs");
        return false;
    }

    @Override
    public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs) {
        LOG.e("ROBIN - TempSettingPrefs - setSendCrossInternalLogs");
        return false;
    }

    @Override
    public NotificationPref getNotifPref() {
        LOG.e("ROBIN - TempSettingPrefs - getNotifPref");
        return null;
    }

    @Override
    public String getWefiVersion() {
        LOG.e("ROBIN - TempSettingPrefs - getWefiVersion");
        return null;
    }

    @Override
    public String getCrossVersion() {
        LOG.e("ROBIN - TempSettingPrefs - getCrossVersion");
        return null;
    }

     @Override
    public ProvisionClientMode getServerProvisionClientMode() {
        // Fixed DONT_CARE, not read from storage; getLastClientModeRequestedByApi() is the getter
        // that returns a saved mode.
        return ProvisionClientMode.DONT_CARE;
    }

    @Override
    public boolean getWfCarrierAutomaticWiFiOnEnabled() {
        // Literal default true; written by the static block and by its own setter, but not by
        // setProperty() or updateAllsettings().
        return this.getBoolean("WfCarrierAutomaticWiFiOnEnabled", true);
    }

    public void setWfCarrierAutomaticWiFiOnEnabled(boolean newval) {
        this.setBoolean("WfCarrierAutomaticWiFiOnEnabled", newval);
    }

    @Override
    protected String getPrefFileName() {
        // Hands TEMP_SETTING_PREFS_FILE_NAME to the Prefs base class as this class's file name.
        return TEMP_SETTING_PREFS_FILE_NAME;
    }

}
