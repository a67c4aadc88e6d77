package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The platform's Wi-Fi scanner as the core sees it: the core asks for a scan, and the platform
 * hands the results to the AP manager (ApMgrItf.OnScanResults).
 */
public interface ScannerItf extends WfUnknownItf
{
	void Scan();
}
