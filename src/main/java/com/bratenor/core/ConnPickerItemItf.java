package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;

/**
 * The connection the picker proposes after a scan (ApMgrObserverItf.ApMgr_OnChange).
 */
public interface ConnPickerItemItf extends WfUnknownItf
{
	/** The access point to connect to. */
	AccessPointItf GetAccessPoint();
}
