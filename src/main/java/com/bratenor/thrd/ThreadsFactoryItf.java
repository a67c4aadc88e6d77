package com.bratenor.thrd;

import com.bratenor.xcpt.WfException;

/**
 * The platform's threads, set through ThreadsGlobals.SetFactory.
 */
public interface ThreadsFactoryItf
{
	/**
	 * Runs operation.StartLongOperation in a new thread and returns at once. A thread that
	 * cannot be started is reported by WfException.
	 */
	void LaunchAsyncOperation(WfAsyncItf operation) throws WfException;
}
