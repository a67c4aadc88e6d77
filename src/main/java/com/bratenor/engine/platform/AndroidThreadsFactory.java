package com.bratenor.engine.platform;

import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

/**
 * The engine's threads for the core (ThreadsGlobals): each long operation runs on a new thread of its
 * own.
 */
public class AndroidThreadsFactory implements ThreadsFactoryItf
{
	private static final String mModule = "Threads";

	public AndroidThreadsFactory()
	{
	}

	@Override
	public void LaunchAsyncOperation(final WfAsyncItf operation) throws WfException
	{
		Thread thread = PlatformThreads.newDaemonThread("WfAsync", new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					int exitCode = operation.StartLongOperation();
					if (WfLog.mLevel >= 4)
						WfLog.Debug(mModule, "Long operation ended with " + exitCode);
				}
				catch (Throwable t)
				{
					WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Long operation failed", t, "");
				}
			}
		});
		try
		{
			thread.start();
		}
		catch (Throwable t)
		{
			throw new WfException("Cannot start thread: " + t);
		}
	}
}
