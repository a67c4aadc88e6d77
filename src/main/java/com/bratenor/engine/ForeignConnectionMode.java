/*
 * Runs the engine while the device sits on a network it did not pick, keeping the SSID and BSSID
 * of that network up to date as later foreign attempts or IP phases show a new one. While
 * connected with the screen on, it keeps disabling every other network profile, from polling, from
 * screen changes and from each IP phase. When Wi-Fi is disabled, or it disconnects with the screen
 * off, it hands control straight back to an auto mode chosen by screen state. A disconnect with
 * the screen on waits on BackToAutoTimer, which keeps re-arming while a Wi-Fi settings activity is
 * in front.
 */
package com.bratenor.engine;

import com.bratenor.base.BaseUtil;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.Global;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;

public class ForeignConnectionMode extends BaseConnectionMode {
    /**
     * Minimum gap between periodic disable-all-except-current calls in polling, compared with the
     * time WiFiCommands holds for its last such call.
     */
    private static final long   DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL = 15000L;
    /**
     * Delay before BackToAutoTimer first runs after a screen-on disconnect, and before each
     * re-check while a Wi-Fi settings activity stays open.
     */
    private static final long   SWITCH_BACK_TO_AUTO = 4000L;

    /**
     * Cleared on disconnect, so the next IP phase treats whatever SSID is connected as a new
     * foreign spot.
     */
    private Ssid    m_foreignSsid;
    private Bssid   m_foreignBssid;

    public ForeignConnectionMode(EngineContext engnCtx, Ssid foreignSsid, Bssid foreignBssid) {
        super(engnCtx);
        m_foreignBssid = foreignBssid;
        m_foreignSsid = foreignSsid;
        // A foreign mode created while no settings activity is open is reported as suspicious; the
        // mode is still built either way.
        final boolean settingActivityOpen = engnCtx.isSettingActivityOpen();
        if (!settingActivityOpen){
            final Exception ex = new Exception("suspicious foreign connection");
            // Below log level 5 the report goes to the error-report manager with the SSID and
            // BSSID attached; otherwise only the exception is tracked through analytics.
            if (Logger.getMinLogLevel() < 5){
                ErrorReportsMngr.developerForcedError(ex, "foreign ssid:", foreignSsid, ",foreign bssid:", foreignBssid);
            }else{
                AnalyticsManager.getInstance().trackException(ex);
            }
        }
    }

    @Override
    protected void doModeSwitch(EngineContext engnCtx) {
        LOG.d("ForeignConnectionMode to spot: ", m_foreignSsid, " ", m_foreignBssid);
    }

    @Override
    public void doPollingActionsOnEngineCore(long currentTime) {
        super.doPollingActionsOnEngineCore(currentTime);

        WiFiCommands wCmds = OsObjects.factory().wifiCmds();

        // Example: last disable-all at 100000, currentTime 116000, gap 16000 > 15000, so with
        // screen on and a connection the call repeats; at 110000 the gap is 10000 and nothing
        // happens.
        if ((currentTime - wCmds.disableAllProfilesExceptCurrTime()) > DISABLE_ALL_NETWORKS_WHEN_CONNECTED_INTERVAL
                && m_engnCtx.osState().screenIsOn() && wCmds.isConnected()){
            wCmds.disableAllNetworksExceptCurrent();
        }
    }

    /**
     * Chooses screen-on or screen-off auto mode from the current screen state and queues it as the
     * engine's next mode.
     */
    private void switchBackToAuto() {
        final BaseConnectionMode nextMode;
        if (m_engnCtx.osState().screenIsOn()){
            nextMode = new AutoOnScreenOnConnectionMode(m_engnCtx, false);
        }else{
            nextMode = new AutoOnScreenOffConnectionMode(m_engnCtx);
        }
        SingleWeFiApp.debugToast(true, "returning to " + nextMode.type());
        m_engnCtx.setNextConnMode(nextMode);  //wifi is disabled or disconnected => switch back to auto mode
    }

    @Override
    protected void onDisabled() {
        super.onDisabled();
        // Disabled Wi-Fi leaves nothing to wait for, so the switch back is immediate.
        switchBackToAuto();
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        if (m_foreignSsid != null){
            m_foreignSsid = null;
        }

        // With the screen on the switch is deferred to the timer, which can hold it back while
        // settings are open; with it off the switch happens now.
        if (m_engnCtx.osState().screenIsOn()){
            WeFiThreadPool.scheduleOneTimeTask(new BackToAutoTimer(), SWITCH_BACK_TO_AUTO);
        }else{
            switchBackToAuto();
        }
    }

    @Override
    protected void onAssociating() {
        super.onAssociating();
    }

    @Override
    protected void onObtainingIp() {
        super.onObtainingIp();
        // The IP phase is where a new foreign SSID is adopted and the other profiles are disabled.
        validateCurrForeignAttempt();
    }

    private void validateCurrForeignAttempt(){
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        wCmds.resetLastCreatedProfileWithoutInet();
        Ssid currSsid = wCmds.getConnectedSSID();
        // Example: stored SSID null after a disconnect and connected SSID non-empty, so the
        // equality fails and both SSID and BSSID are taken from the current connection; an empty
        // connected SSID leaves the stored values as they are.
        if (!Global.isEmpty(currSsid) && !currSsid.equals(m_foreignSsid)){
            m_foreignBssid = wCmds.getConnectedBSSID();
            m_foreignSsid = currSsid;
            SingleWeFiApp.debugToast(true, "Consecutive Foreign: " + currSsid);
        }
        // Runs whether or not the stored spot changed.
        wCmds.disableAllNetworksExceptCurrent();
    }


    @Override
    public WeFiConnectionModeType type() {
        return WeFiConnectionModeType.FOREIGN;
    }

    @Override
    public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
        super.onForeignConnectionAttemptDetected(foreignSsid, foreignBssid);
        // A later foreign attempt replaces the tracked spot without leaving this mode.
        m_foreignBssid = foreignBssid;
        m_foreignSsid = foreignSsid;
        SingleWeFiApp.debugToast(true, "Consecutive Foreign: " + foreignSsid);
    }

    @Override
    protected boolean doMeasurementsWhenNoInternet() {
        return true; //foreign network. just measure.
    }

    @Override
    public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid,
                                                 TEncMode encMode, WfUnknownItf platformSpecificData) {
        // This mode creates no opaque objects for access points; both factory calls return null.
        return null;
    }

    @Override
    public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData) {
        return null;
    }

    /**
     * Scan results and every server-talker callback below are ignored while the network is
     * foreign.
     */
    @Override
    public void onNewScanArrived(ConnPickerItemItf nextConn) {

    }

    @Override
    public void ServerTalker_OnNewSessionId(String sessionId) {

    }

    @Override
    public void ServerTalker_OnFinalResult(TServerTalkerResult result) {


    }

    @Override
    public void ServerTalker_OnVersionDownloadStart() {

    }

    @Override
    public void ServerTalker_OnVersionDownloadProgress(int progress) {

    }

    @Override
    public void ServerTalker_OnVersionDownloadSizeFound(int sizeInKb) {

    }

    @Override
    public void ServerTalker_OnVersionDownloadCompleted(boolean successfully) {

    }

    @Override
    public void ServerTalker_OnNewVersionAvailable(String version, long size,
                                                   TUpdateImportance importance, String md5,
                                                   String url, int endOfRollingOut) {

    }

    @Override
    public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {

    }

    @Override
    public void ServerTalker_OnCommercialRequest(String cmrcText, boolean success) {

    }

    @Override
    public void ServerTalker_OnBandwidthUrl(String url) {

    }

    @Override
    public void ServerTalker_OnLatencyHost(String hostname) {

    }

    @Override
    public void ServerTalker_OnScanInterval(int milliseconds) {

    }

    @Override
    public void ServerTalker_OnBackgroundScanInterval(int milliseconds) {

    }

    @Override
    public void ServerTalker_OnLogConfig(int maxDebugFileSize, long debugFileExpirationDate) {

    }

    @Override
    public void ApMgr_ShouldDisconnectFromSpot() {

    }

    @Override
    public void onUserPresentReceived() {
    }

    @Override
    public void onScreenStateChanged(OSState newState) {
        WiFiCommands wCmds = OsObjects.factory().wifiCmds();
        // Turning the screen on while connected disables the other profiles at once instead of
        // waiting for the polling interval.
        if (m_engnCtx.osState().screenIsOn() && wCmds.isConnected()){
            wCmds.disableAllNetworksExceptCurrent();
        }
    }

    @Override
    public void onCellDataActivityChanged(OSState newState) {

    }

    @Override
    public void onCellTypeChanged(OSState newState) {

    }

    @Override
    public void onCellPhoneTypeChanged(OSState newState) {

    }

    @Override
    public void onCellServiceStateChanged(OSState newState) {

    }

    @Override
    public void sendStatisticsEvent(WeFiStatEventsITF eventId) {

    }

    @Override
    public void onSettingsChanged(SettingsProperties property, WeFiSettingsData settingsData) {

    }

    /**
     * One-shot check after a screen-on disconnect; it either re-arms itself, switches to auto, or
     * does nothing.
     */
    private class BackToAutoTimer extends  WeFiTimerTask{
        public BackToAutoTimer() {
            super("BackToAutoTimer");
        }

        @Override
        public void onTimerRun() {
            final WeFiConnectionModeType currMode = ForeignConnectionMode.this.m_engnCtx.currConnMode().type();
            final WiFiState wState = ForeignConnectionMode.this.m_engnCtx.osState().wifiState();
            LOG.i("BackToAutoTimer: currMode=", currMode, ", WiFiState=", wState);
            // If another mode has taken over since scheduling, the timer does nothing.
            if (currMode == WeFiConnectionModeType.FOREIGN){
                final String currActivity = SingleWeFiApp.getInstance().getCurrentActivity();
                boolean found = false;
                // Case-insensitive match of the foreground activity name against the known Wi-Fi
                // settings activities.
                for(String actvtyName : BaseUtil.WIFI_SETTING_ACTIVITIES){
                    if (actvtyName.equalsIgnoreCase(currActivity)) {
                        found = true;
                        break;
                    }
                }
                // Settings open with screen on: schedule a fresh timer, so checks repeat every
                // SWITCH_BACK_TO_AUTO until the activity closes or the screen goes off.
                if (found && ForeignConnectionMode.this.m_engnCtx.osState().screenIsOn()){
                    LOG.d("BackToAutoTimer: wifi settings activity open ", currActivity);
                    WeFiThreadPool.scheduleOneTimeTask(new BackToAutoTimer(), SWITCH_BACK_TO_AUTO);
                }else if (wState == WiFiState.DISCONNECTED){
                    // The switch is submitted to the ENGINE_CORE pool rather than run on the
                    // timer's own thread.
                    WeFiRunnable backToAutoModeRunnable = new WeFiRunnable(PoolExecutor.ENGINE_CORE, "switchBackToAutoMode") {
                        @Override
                        public void onRun() throws Exception {
                            switchBackToAuto();
                        }
                    };
                    backToAutoModeRunnable.submitOnThreadPool();
                }
            }
        }
    }
}
