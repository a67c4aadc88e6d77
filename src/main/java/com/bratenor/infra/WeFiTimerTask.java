package com.bratenor.infra;

import com.bratenor.infra.ers.ErrorReportsMngr;

/**
 * A named task that WeFiThreadPool runs once after a delay, on the timer thread. Whatever
 * onTimerRun throws is reported, never passed on to the timer.
 */
public abstract class WeFiTimerTask implements Runnable {
	private final String m_name;

	public WeFiTimerTask(String name) {
		m_name = name;
	}

	public abstract void onTimerRun();

	@Override
	public final void run() {
		try {
			onTimerRun();
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t, "timerTask=", m_name);
		}
	}
}
