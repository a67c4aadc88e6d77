package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * Observer of the location manager, told of every location report it receives.
 */
public interface WfLocationMgrObserverItf extends WfUnknownItf
{
	/**
	 * @param timestamp      local time of the fix, in ms since 1970
	 * @param latitude       degrees, north positive
	 * @param longitude      degrees, east positive
	 * @param accuracyMeters radius of the fix's accuracy
	 * @param source         where the fix came from
	 * @param speedAvailable whether speed and bearing are valid
	 * @param speed          meters per second
	 * @param bearing        degrees clockwise from north
	 */
	void LocationMgr_OnLocationReportReceived(long timestamp, double latitude, double longitude,
			int accuracyMeters, TLocationSource source, boolean speedAvailable, float speed, float bearing);
}
