package com.bratenor.engine.platform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.WfCalendarItf;
import com.bratenor.time.WfTimePollingThreadObserverItf;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.xcpt.WfException;

/**
 * The engine's time source for the core (TimeGlobals): the clock, one-shot timers whose observers run
 * on the shared worker threads, and the Time Polling Thread that calls its observers once a second.
 * GmtTime is the UTC clock; LocalTime is the same clock moved by the device's time-zone offset.
 */
public class AndroidTimeFactory implements TimeFactoryItf
{
	private static final String mModule = "Time";
	/** Period of the Time Polling Thread; AddTimePollingThreadObserver returns it. */
	static final long POLLING_INTERVAL_MILLI = 1000;

	private static final WfCalendarItf CALENDAR = new WfCalendarItf()
	{
	};

	private final CopyOnWriteArrayList<WfTimePollingThreadObserverItf> m_pollingObservers = new CopyOnWriteArrayList<WfTimePollingThreadObserverItf>();
	private Thread m_pollingThread;

	public AndroidTimeFactory()
	{
	}

	/**
	 * Starts the polling thread with the first observer. Returns the polling period in milliseconds.
	 */
	@Override
	public long AddTimePollingThreadObserver(WfTimePollingThreadObserverItf notifyee)
	{
		m_pollingObservers.add(notifyee);
		synchronized (this)
		{
			if (m_pollingThread == null)
			{
				m_pollingThread = PlatformThreads.newDaemonThread("WfTimePolling", new Runnable()
				{
					@Override
					public void run()
					{
						pollForever();
					}
				});
				m_pollingThread.start();
			}
		}
		return POLLING_INTERVAL_MILLI;
	}

	private void pollForever()
	{
		while (true)
		{
			try
			{
				Thread.sleep(POLLING_INTERVAL_MILLI);
			}
			catch (InterruptedException e)
			{
				return;
			}
			long now = LocalTime();
			for (WfTimePollingThreadObserverItf observer : m_pollingObservers)
			{
				try
				{
					observer.TimePollingThread_OnPolling(now);
				}
				catch (Throwable t)
				{
					if (WfLog.mLevel >= 1)
						WfLog.Err(mModule, "Time polling observer failed: " + WfLog.GetStackTraceString(t));
				}
			}
		}
	}

	@Override
	public long LocalTime()
	{
		long now = System.currentTimeMillis();
		return now + TimeZone.getDefault().getOffset(now);
	}

	@Override
	public long GmtTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * The time as it reads on a clock of its own reference: a GmtTime gives UTC, a LocalTime the local
	 * wall time ("2024-05-01 13:45:07.123").
	 */
	@Override
	public String TimeString(long SysTimeMs)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(SysTimeMs));
	}

	@Override
	public WfTimerItf CreateTimer() throws WfException
	{
		return new AndroidTimer();
	}

	@Override
	public WfCalendarItf GetCalendar()
	{
		return CALENDAR;
	}

	/**
	 * A one-shot timer on the shared scheduler. Each Start or Cancel opens a new generation; an
	 * expiry of an older generation is dropped, so nothing fires after Cancel (or for a Start that a
	 * later Start replaced), unless the callback had already begun.
	 */
	private static class AndroidTimer implements WfTimerItf
	{
		private ScheduledFuture<?> m_future;
		private int m_generation;

		@Override
		public void Start(int ms, final WfTimerObserverItf observer, final WfUnknownItf context) throws WfException
		{
			synchronized (this)
			{
				stopPending();
				final int generation = m_generation;
				try
				{
					m_future = PlatformThreads.SCHEDULER.schedule(new Runnable()
					{
						@Override
						public void run()
						{
							PlatformThreads.WORKERS.execute(new Runnable()
							{
								@Override
								public void run()
								{
									fire(generation, observer, context);
								}
							});
						}
					}, Math.max(ms, 0), TimeUnit.MILLISECONDS);
				}
				catch (RejectedExecutionException e)
				{
					throw new WfException("Timer could not be started: " + e);
				}
			}
		}

		@Override
		public void Cancel()
		{
			synchronized (this)
			{
				stopPending();
			}
		}

		private void stopPending()
		{
			++m_generation;
			if (m_future != null)
			{
				m_future.cancel(false);
				m_future = null;
			}
		}

		private void fire(int generation, WfTimerObserverItf observer, WfUnknownItf context)
		{
			synchronized (this)
			{
				if (generation != m_generation)
					return;
				// One shot: the expiry ends this generation.
				++m_generation;
				m_future = null;
			}
			try
			{
				observer.Timer_OnTime(context);
			}
			catch (Throwable t)
			{
				WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Timer observer failed", t, "");
			}
		}
	}
}
