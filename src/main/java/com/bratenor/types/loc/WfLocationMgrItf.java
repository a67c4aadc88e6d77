package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * The location manager: holds the latest location report and passes each report to its
 * observers.
 */
public interface WfLocationMgrItf extends WfUnknownItf
{
	void AddObserver(WfLocationMgrObserverItf observer);

	void RemoveObserver(WfLocationMgrObserverItf observer);

	//* True when the latest location report is at most maxAgeForFreshMs old.
	boolean HasFreshLocation(long maxAgeForFreshMs);
}
