package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * A plain-data interface for use by the UI layer
 */
public interface WfOpnRealmItf extends WfUnknownItf {
	String GetId();
	String GetDisplayName();
	WfOpnRealmCredsItf GetCredentials();
	boolean HasCredentials();
	TOpnRealmType GetType();
	boolean IsAutoLogin();
	/**
	 * In WfOpnRealm this is false whenever HasCredentials() is false.
	 */
	boolean IsWrongCredentials();
	WfOpnRealmItf Clone();
}
