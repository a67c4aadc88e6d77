package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * The platform's location source, which the engine hands to CoreFactory.Create for the location
 * manager.
 */
public interface WfLocationPollItf extends WfUnknownItf
{
	//* Asks the platform for a location fix; it comes back through WfLocationMgr.OnLocationReport.
	void PollLocation();
}
