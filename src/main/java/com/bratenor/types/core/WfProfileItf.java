package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * What the core keeps about a Wi-Fi profile on the device beyond the profile itself: who created
 * it and when it was last connected.
 */
public interface WfProfileItf extends WfUnknownItf
{
	TProfileModifier GetCreator();

	//* GMT time of the last connection through the profile, in ms since 1970.
	long GetLastConnectedGmt();
}
