package com.bratenor.engine.monitor;

/**
 * What the engine monitors for this app in particular; SingleServiceContext keeps one for the
 * engine process. No caller reads any value of it yet.
 */
public class WeFiSpecificMonitorInfo {
}
