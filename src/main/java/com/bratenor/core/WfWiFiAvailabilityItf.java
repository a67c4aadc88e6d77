package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * What the core says about the Wi-Fi available around (returned by the engine's cross-platform
 * bridge). The first commit calls no member on it.
 */
public interface WfWiFiAvailabilityItf extends WfUnknownItf
{
}
