package com.bratenor.infra.log;

/**
 * Line writer that writes to Android's log only, under one tag. LoggerWrapper uses it until the
 * application sets its own tag.
 */
public class AndroidLogger extends BasicLogger {
	private final String m_tag;

	public AndroidLogger(String tag) {
		m_tag = tag;
	}

	@Override
	protected boolean init() {
		return true;
	}

	@Override
	public boolean initSucceeded() {
		return true;
	}

	@Override
	public void logLine(int type, String line) {
		android.util.Log.println(type, m_tag, line);
	}

	/**
	 * This writer has no files, so the switch changes nothing.
	 */
	@Override
	public void setFileLogger(boolean useFileLogger) {
	}
}
