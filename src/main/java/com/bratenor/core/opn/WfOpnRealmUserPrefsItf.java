package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * The user's own choices for one realm, which override what the realm record allows.
 */
public interface WfOpnRealmUserPrefsItf extends WfUnknownItf
{
	boolean AutoLogin();
}
