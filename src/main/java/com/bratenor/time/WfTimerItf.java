package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A one-shot timer made by TimeFactoryItf.CreateTimer.
 */
public interface WfTimerItf
{
	/**
	 * After ms milliseconds calls observer.Timer_OnTime(context) once, in the timer's thread. A
	 * timer that cannot be started is reported by WfException.
	 */
	void Start(int ms, WfTimerObserverItf observer, WfUnknownItf context) throws WfException;

	/**
	 * Stops a started timer; its observer is not called afterwards.
	 */
	void Cancel();
}
