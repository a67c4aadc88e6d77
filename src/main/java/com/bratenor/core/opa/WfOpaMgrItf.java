package com.bratenor.core.opa;

import com.bratenor.lang.WfUnknownItf;

/**
 * The OPA manager as ApMgr sees it.
 */
public interface WfOpaMgrItf extends WfUnknownItf
{
	/**
	 * True while an active foreground rule asks to delay reselecting the network.
	 */
	boolean DelayReselection();
}
