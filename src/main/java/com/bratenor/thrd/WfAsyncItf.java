package com.bratenor.thrd;

/**
 * A long operation that the thread factory runs in a thread of its own.
 */
public interface WfAsyncItf
{
	/**
	 * Runs the operation in the calling thread; returns its exit code (0 for success).
	 */
	int StartLongOperation();
}
