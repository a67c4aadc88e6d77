package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TEncMode;

/**
 * The Wi-Fi profile manager (CoreFactory.GetProfileMgr, played by the AP manager).
 */
public interface WfProfileMgrItf extends WfUnknownItf
{
	/** What the core keeps of the device's profile of this network (creator, last connection), or null. */
	WfProfileItf GetProfile(Ssid ssid, TEncMode encMode);
}
