package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

/**
 * Gives the login recipe for a captive page of a given SSID.
 */
public interface WfHtmlLoginDataSupplierItf extends WfUnknownItf
{
	/** Null when no recipe fits the SSID and page. */
	WfHtmlLoginDataItf GetLoginDataBySsidAndHtmlPage(String ssid, String htmlPage);
}
