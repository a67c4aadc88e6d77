package com.bratenor.engine.platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads the platform factories share in the process: one scheduler thread that only waits for
 * deadlines (timers, HTTP timeouts) and hands the work on, and a pool of worker threads that run it.
 * All are daemon threads, so they never keep the process alive.
 */
final class PlatformThreads
{
	/** Waits for deadlines; the work it releases runs on WORKERS, so a slow callback delays no other timer. */
	static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(daemonFactory("WfScheduler"));
	/** Runs timer callbacks and HTTP requests; grows as needed, idle threads end after a minute. */
	static final ExecutorService WORKERS = Executors.newCachedThreadPool(daemonFactory("WfWorker"));

	private PlatformThreads()
	{
	}

	/**
	 * A new daemon thread, not started, that runs r.
	 */
	static Thread newDaemonThread(String name, Runnable r)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private static ThreadFactory daemonFactory(final String name)
	{
		final AtomicInteger count = new AtomicInteger();
		return new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, name + "-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
	}
}
