package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The observer the engine gives the cross-platform bridge for scan events (the engine's event
 * publisher). No caller uses a member of it.
 */
public interface ScannerObserverItf extends WfUnknownItf
{
}
