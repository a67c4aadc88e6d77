package com.bratenor.time;

/**
 * Observer of the Time Polling Thread (TimeFactoryItf.AddTimePollingThreadObserver): called at
 * each poll with the time of the poll.
 */
public interface WfTimePollingThreadObserverItf
{
	void TimePollingThread_OnPolling(long timeStamp);
}
