package com.bratenor.dtct;

import com.bratenor.dtct.wispr.WfWisprCredentialsItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * What the service detector learns from the AP manager about the current Wi-Fi connection: its
 * SSID and what its operator record says about signing in to its captive portal.
 */
public interface WfCaptiveConnectDataSupplierItf extends WfUnknownItf
{
	/** SSID of the current connection, or null when unknown. */
	String GetSsidString();

	/** Credentials to log in with on the current AP, in the order to try them; empty when none. */
	ArrayList<WfWisprCredentialsItf> GetCaptiveCredentials();

	/** The current AP's portal asks only to accept its terms. */
	boolean IsOpnAcceptTerms();

	/** Logging in (or accepting terms) on the current AP needs no approval from the user. */
	boolean IsAutoLoginAllowedForCurrentAp();
}
