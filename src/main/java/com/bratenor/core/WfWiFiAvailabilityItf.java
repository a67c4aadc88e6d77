package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * What the core says about the Wi-Fi available around (returned by the engine's cross-platform
 * bridge). No caller uses a member of it.
 */
public interface WfWiFiAvailabilityItf extends WfUnknownItf
{
}
