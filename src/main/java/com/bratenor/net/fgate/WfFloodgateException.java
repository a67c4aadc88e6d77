package com.bratenor.net.fgate;

import com.bratenor.xcpt.WfException;

/**
 * Thrown by the floodgate wrappers when a request is refused because the floodgate is closed. It is
 * a WfException, so callers that don't single it out handle it as any other failure.
 */
public class WfFloodgateException extends WfException {
	private static final long serialVersionUID = 1L;

	public WfFloodgateException(String message)
	{
		super(message);
	}
}
