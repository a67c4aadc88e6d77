package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;

/**
 * The Wi-Fi controller as the AP manager holds it (ApMgr.SetWiFiController).
 */
public interface WfWiFiControllerApObserverItf extends WfUnknownItf
{
}
