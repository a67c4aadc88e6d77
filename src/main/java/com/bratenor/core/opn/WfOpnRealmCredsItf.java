package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * The credentials the user saved for a realm.
 */
public interface WfOpnRealmCredsItf extends WfUnknownItf
{
	String Username();

	String Password();

	//* True when the last login with these credentials was refused.
	boolean IsWrongCredentials();

	WfOpnRealmCredsItf Clone();
}
