/*
 * Declares the event callbacks a UXT collector receives: app install, upgrade, uninstall and
 * foreground reports; per-app, Wi-Fi and cellular traffic; RSSI, connect and disconnect changes;
 * latency samples; custom counter operations; and polling, configuration and ueid notices.
 * Activate_CALLSBACK and Deactivate frame the collector's active period. Almost every event
 * carries its own timestamp, so an implementation does not need to read the clock itself.
 */
package com.bratenor.uxt;

import com.bratenor.behave.ApplicationTraffic;
import com.bratenor.behave.notif.TCounterOperation;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;

import java.util.ArrayList;

public interface WfUxtItf extends WfUnknownItf
{
    void OnAppInstalled(long timeMillies , String appName);

    void OnAppUpgraded(long timeMillies, String appName);

    void OnAppUninstalled(long timeMillies, String appName);
    
    void Deactivate();
    
    void OnApplicationTraffic(long nowMills, ArrayList<ApplicationTraffic> appTraffic);
    
    void OnWifiTraffic(long timestamp, long rx, long tx);
    
    void OnWifiRssiChanged(long timestamp, byte rssi);
    
    /**
     * Connect callbacks for Wi-Fi and cell take rx and tx along with the timestamp, as the traffic
     * callbacks do.
     */
    void OnWifiConnected(AccessPointItf ap, long timestamp, long rx, long tx);
    
    void OnCellTraffic(long timestamp, long rx, long tx);
    
    void OnCellRssiChanged(long timestamp, byte rssi);
    
    void OnWifiDisconnected(long timestamp);
    
    void OnCellDisconnected(long timestamp);
    
    void OnCellTechChange(WfCellItf cell, int techEnum, long timestamp, long rx, long tx);
    
    void OnLatency(long timestamp, TConnType connType, long latency);
    
    /**
     * This is the only event callback that returns a value; it also takes the counterId to act on.
     */
    long OnCustomCounterOperation(long timestamp, String name, String operationValue, TCounterOperation operation, long counterId);
    
    void OnUeidAvailabilityChance();

    void OnWifiConnectionFailure(long num, AccessPointItf ap);

    void OnCellConnected(WfCellItf cell, int techEnum, long timestamp, long rx, long tx);

    void OnForegroundReport(long timestamp, String appName);

    void OnTimePolling();
    
    void OnConfigParamsChange();
    
    int UeidHash();
    
    void Activate_CALLSBACK();

}
