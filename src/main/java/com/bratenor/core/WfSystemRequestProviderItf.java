package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * What the platform does for the core on request (handed to the WiMAX manager, the system state
 * manager and the Wi-Fi controller).
 */
public interface WfSystemRequestProviderItf extends WfUnknownItf
{
}
