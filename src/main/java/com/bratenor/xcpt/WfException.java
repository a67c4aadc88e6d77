package com.bratenor.xcpt;

/**
 * The core's checked exception: a failure that its callers log, report or pass on.
 */
public class WfException extends Exception {
	private static final long serialVersionUID = 1L;

	public WfException(String message)
	{
		super(message);
	}
}
