/*
 * Defines a connection mode that takes no action on any event. Every callback and server-talker
 * notification has an empty body, both opaque factories return null, and measurement is off
 * without internet. Connected handling, quit handling, mode-switch work and foreign attempts are
 * overridden to do nothing, so base-class behaviour for them does not run while this mode is
 * active. Its only active answer is its type, MONITOR.
 */
package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.engine.os.events.OSState;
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

public class MonitorConnectionMode  extends  BaseConnectionMode {

    public MonitorConnectionMode(EngineContext engnCtx) {
        super(engnCtx);
    }

    @Override
    public WeFiConnectionModeType type() {
        return WeFiConnectionModeType.MONITOR;
    }

    /**
     * Entering this mode performs no setup.
     */
    @Override
    protected void doModeSwitch(EngineContext engnCtx) {
    }


    /**
     * Overridden with an empty body and no super call, so any base reaction to a connection is
     * skipped.
     */
    @Override
    protected void onConnected() {

    }

    /**
     * No opaque data is created for shared or BSSID-specific access points; callers receive null
     * from both.
     */
    @Override
    public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode, WfUnknownItf platformSpecificData) {
        return null;
    }

    @Override
    public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData) {
        return null;
    }

    /**
     * Screen and cellular state changes are ignored.
     */
    @Override
    public void onScreenStateChanged(OSState newState) {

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
    protected boolean doMeasurementsWhenNoInternet() {
        // Unlike the foreign mode, no measurements run when the connection has no internet.
        return false;
    }

    @Override
    public void onUserPresentReceived() {

    }

    @Override
    public void onNewScanArrived(ConnPickerItemItf nextConn) {

    }

    /**
     * Quit handling is also empty and does not call the base class.
     */
    @Override
    public void onWeFiQuit() {

    }

    @Override
    public void ServerTalker_OnNewSessionId(String sessionId) {

    }

    @Override
    public void ServerTalker_OnFinalResult(TServerTalkerResult res) {

    }

    @Override
    public void sendStatisticsEvent(WeFiStatEventsITF eventId) {

    }

    /**
     * Foreign connection attempts are dropped, so monitoring never hands off to a foreign mode
     * from here.
     */
    @Override
    public void onForeignConnectionAttemptDetected(Ssid foreignSsid, Bssid foreignBssid) {
        return;
    }

    /**
     * Version, bandwidth, latency, scan-interval and log-config notifications from the server are
     * all discarded.
     */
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
    public void ServerTalker_OnNewVersionAvailable(String version, long size, TUpdateImportance importance, String md5, String url, int endOfRollingOut) {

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
    public void onSettingsChanged(SettingsProperties property, WeFiSettingsData settingsData) {

    }
}
