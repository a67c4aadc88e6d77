package com.bratenor.core.loc;

import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.loc.WfLocationPollItf;

import java.util.ArrayList;

/**
 * The location manager: the platform hands it each location fix (OnLocationReport), it keeps the
 * time of the latest one and passes every fix to its observers (the tile cache, the server
 * talker, the behaviour measurements).
 */
public class WfLocationMgr implements WfLocationMgrItf
{
	private static final String mModule = "LocationMgr";
	private final ArrayList<WfLocationMgrObserverItf> mObservers = new ArrayList<WfLocationMgrObserverItf>();
	private boolean mHasLocation = false;
	private long mLastTimestamp;
	private WfLocationPollItf mLocationPoll;

	/**
	 * @param locationPoll the platform's location source; the platform pushes its fixes through
	 *                     OnLocationReport, and PollLocation asks it for one
	 */
	public static WfLocationMgr Create(WfLocationPollItf locationPoll)
	{
		WfLocationMgr mgr = new WfLocationMgr();
		mgr.mLocationPoll = locationPoll;
		return mgr;
	}

	/**
	 * Asks the platform for a fix; it comes back through OnLocationReport.
	 */
	public void PollLocation()
	{
		if (mLocationPoll != null)
		{
			mLocationPoll.PollLocation();
		}
	}

	private WfLocationMgr()
	{
	}

	@Override
	public void AddObserver(WfLocationMgrObserverItf observer)
	{
		synchronized (mObservers)
		{
			if (!mObservers.contains(observer))
			{
				mObservers.add(observer);
			}
		}
	}

	@Override
	public void RemoveObserver(WfLocationMgrObserverItf observer)
	{
		synchronized (mObservers)
		{
			mObservers.remove(observer);
		}
	}

	@Override
	public synchronized boolean HasFreshLocation(long maxAgeForFreshMs)
	{
		return mHasLocation && (TimeGlobals.GetFactory().LocalTime() - mLastTimestamp <= maxAgeForFreshMs);
	}

	/**
	 * A new location fix from the platform; see WfLocationMgrObserverItf for the parameters.
	 * Observers are called outside the lock, on the caller's thread.
	 */
	public void OnLocationReport(long timestamp, double latitude, double longitude, int accuracyMeters,
			TLocationSource source, boolean speedAvailable, float speed, float bearing)
	{
		if (WfLog.mLevel >= 4)
		{
			WfLog.Debug(mModule, "Location " + latitude + "," + longitude + " accuracy " + accuracyMeters + " from " + source);
		}
		synchronized (this)
		{
			mHasLocation = true;
			mLastTimestamp = timestamp;
		}
		ArrayList<WfLocationMgrObserverItf> observers;
		synchronized (mObservers)
		{
			observers = new ArrayList<WfLocationMgrObserverItf>(mObservers);
		}
		for (WfLocationMgrObserverItf observer : observers)
		{
			observer.LocationMgr_OnLocationReportReceived(timestamp, latitude, longitude, accuracyMeters, source,
					speedAvailable, speed, bearing);
		}
	}
}
