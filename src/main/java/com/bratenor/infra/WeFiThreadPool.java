package com.bratenor.infra;

import java.util.EnumMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The process's worker threads: one thread per PoolExecutor, named by the pool's name, and one
 * timer thread for delayed tasks. Threads are made on first use.
 */
public final class WeFiThreadPool {
	private static final String TIMER_THREAD_NAME = "WeFiTimer";

	private static final EnumMap<PoolExecutor, ExecutorService> s_pools =
			new EnumMap<PoolExecutor, ExecutorService>(PoolExecutor.class);
	private static ScheduledExecutorService s_timer;

	private WeFiThreadPool() {
	}

	/**
	 * Runs the task once, delayMillis from now, on the timer thread.
	 */
	public static synchronized void scheduleOneTimeTask(WeFiTimerTask task, long delayMillis) {
		if (s_timer == null) {
			s_timer = Executors.newSingleThreadScheduledExecutor(threadFactory(TIMER_THREAD_NAME,
					Thread.NORM_PRIORITY));
		}
		s_timer.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
	}

	static synchronized void submit(PoolExecutor executor, Runnable task) {
		ExecutorService pool = s_pools.get(executor);
		if (pool == null) {
			int priority = (executor == PoolExecutor.LOW_PRIORITY) ? Thread.MIN_PRIORITY
					: Thread.NORM_PRIORITY;
			pool = Executors.newSingleThreadExecutor(threadFactory(executor.name(), priority));
			s_pools.put(executor, pool);
		}
		pool.execute(task);
	}

	private static ThreadFactory threadFactory(final String name, final int priority) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name);
				thread.setPriority(priority);
				thread.setDaemon(true);
				return thread;
			}
		};
	}
}
