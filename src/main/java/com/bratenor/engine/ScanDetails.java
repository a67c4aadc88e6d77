package com.bratenor.engine;

import android.net.wifi.ScanResult;

import com.bratenor.sdk.common.WeFiLocation;

import java.util.List;

/**
 * One scan as ApListManImpl hands it to ScanFileCreator: the device's scan results, the location
 * where they were seen and the system time of the scan.
 */
public class ScanDetails {
	public List<ScanResult> m_apLst;
	public WeFiLocation m_loc;
	public long m_systemTime;
}
