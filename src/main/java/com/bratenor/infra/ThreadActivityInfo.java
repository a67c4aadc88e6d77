package com.bratenor.infra;

/**
 * When a pool's thread last showed activity (ran a task or wrote a log line), so that a stuck
 * pool can be told from a busy one.
 */
public class ThreadActivityInfo {
	private volatile long m_lastActivityTime;

	public void setLastActivityTime(long lastActivityTime) {
		m_lastActivityTime = lastActivityTime;
	}
}
