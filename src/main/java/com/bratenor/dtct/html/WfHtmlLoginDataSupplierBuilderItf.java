package com.bratenor.dtct.html;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Fills a login data supplier: the recipes of each SSID, one per page.
 */
public interface WfHtmlLoginDataSupplierBuilderItf extends WfUnknownItf
{
	void AddLoginData(String ssid, ArrayList<WfHtmlLoginDataItf> arr);

	/** Adds the built-in recipes. */
	void BuildSpecialCases();
}
