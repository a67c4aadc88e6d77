package com.bratenor.infra.log;

/**
 * Base of the line writers behind Logger: it receives each formatted line with its android.util.Log
 * level and writes it out (Android's log, and for some writers a file too).
 */
public abstract class BasicLogger {

	/**
	 * Prepares the writer; returns whether it can write.
	 */
	protected abstract boolean init();

	public abstract boolean initSucceeded();

	/**
	 * Writes one line, already formatted by Logger and ending in a newline.
	 */
	public abstract void logLine(int type, String line);

	/**
	 * Turns the writing of lines to files on or off, where the writer has files.
	 */
	public abstract void setFileLogger(boolean useFileLogger);
}
