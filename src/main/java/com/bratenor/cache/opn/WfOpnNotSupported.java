package com.bratenor.cache.opn;

import com.bratenor.xcpt.WfException;

/**
 * An OPN cache record holds a value (operator type, sign-in protocol, WPA authentication) that this version
 * does not know.
 */
public class WfOpnNotSupported extends WfException
{
	private static final long serialVersionUID = 1L;

	public WfOpnNotSupported(String message)
	{
		super(message);
	}
}
