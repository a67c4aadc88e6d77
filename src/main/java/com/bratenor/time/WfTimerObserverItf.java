package com.bratenor.time;

import com.bratenor.lang.WfUnknownItf;

/**
 * Observer of WfTimerItf: called when the timer expires, with the context given to Start.
 */
public interface WfTimerObserverItf
{
	void Timer_OnTime(WfUnknownItf context);
}
