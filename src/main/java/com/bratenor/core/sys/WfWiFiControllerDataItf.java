package com.bratenor.core.sys;

import com.bratenor.lang.WfUnknownItf;

/**
 * The Wi-Fi controller as the platform reads it (CoreFactory.GetWiFiControllerData).
 */
public interface WfWiFiControllerDataItf extends WfUnknownItf
{
}
