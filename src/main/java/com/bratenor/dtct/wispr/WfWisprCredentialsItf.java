package com.bratenor.dtct.wispr;

import com.bratenor.lang.WfUnknownItf;

/**
 * One set of credentials to log in to a captive portal with (WISPr or an HTML form).
 */
public interface WfWisprCredentialsItf extends WfUnknownItf
{
	String WisprUsername();

	String WisprPassword();

	String RealmId();

	/** The user allows logging in with these credentials without asking. */
	boolean AllowAutoLogin();
}
