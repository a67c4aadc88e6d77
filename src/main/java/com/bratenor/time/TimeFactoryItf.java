package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

//*A TimeFactoryItf interface.
//*
//*<p>
//*Abstracts the time source in the platform. In addition to the time functions, this interface provides
//*methods to observe the Time Polling Thread and to create timers.
public interface TimeFactoryItf extends WfUnknownItf
{
    /**
     * Registers notifyee as an observer of the Time Polling Thread; what the returned long means
     * is defined by the implementation.
     */
    public long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf notifyee);


	//	System time functions
	//* Returns the LocalTime (milliseconds since the begining of time in Epoch).
	public long 	 LocalTime();
	/** Returns the GMT Time (milliseconds since the begining of time in GMT Epoch).
	 */
	public long 	 GmtTime();
	//* Returns a string representation of the provided time.
	public String   TimeString (long SysTimeMs);

	/**
	 * A timer that cannot be created is reported by WfException.
	 */
	WfTimerItf CreateTimer () throws WfException;
	WfCalendarItf GetCalendar();
}
