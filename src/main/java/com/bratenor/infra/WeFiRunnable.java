package com.bratenor.infra;

import com.bratenor.infra.ers.ErrorReportsMngr;

import java.util.EnumMap;

/**
 * A named task for one of the thread pools (or, with no pool, for a Handler). run() records the
 * pool's activity and calls onRun; whatever onRun throws is reported, never passed on to the
 * thread.
 */
public abstract class WeFiRunnable implements Runnable {
	private static final EnumMap<PoolExecutor, ThreadActivityInfo> s_activityInfo =
			new EnumMap<PoolExecutor, ThreadActivityInfo>(PoolExecutor.class);

	private final PoolExecutor m_executor;
	private final String m_actionName;

	public WeFiRunnable(PoolExecutor executor, String actionName) {
		m_executor = executor;
		m_actionName = actionName;
	}

	public abstract void onRun() throws Exception;

	@Override
	public final void run() {
		if (m_executor != null) {
			getLastActivityInfo(m_executor).setLastActivityTime(System.currentTimeMillis());
		}
		try {
			onRun();
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t, "action=", m_actionName);
		}
	}

	public String getActionName() {
		return m_actionName;
	}

	/**
	 * Queues this task on its pool; it runs after the tasks queued before it.
	 */
	public void submitOnThreadPool() {
		WeFiThreadPool.submit(m_executor, this);
	}

	public static ThreadActivityInfo getLastActivityInfo(PoolExecutor executor) {
		synchronized (s_activityInfo) {
			ThreadActivityInfo info = s_activityInfo.get(executor);
			if (info == null) {
				info = new ThreadActivityInfo();
				s_activityInfo.put(executor, info);
			}
			return info;
		}
	}
}
