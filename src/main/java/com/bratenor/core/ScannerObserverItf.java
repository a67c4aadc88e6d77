package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The observer the engine gives the cross-platform bridge for scan events (the engine's event
 * publisher). The first commit calls no member on it.
 */
public interface ScannerObserverItf extends WfUnknownItf
{
}
