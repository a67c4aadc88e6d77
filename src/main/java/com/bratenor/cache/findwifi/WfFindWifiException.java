package com.bratenor.cache.findwifi;

import com.bratenor.xcpt.WfException;

/**
 * A failed find-Wi-Fi search, with the reason the receiver is told.
 */
public class WfFindWifiException extends WfException
{
	private static final long serialVersionUID = 1L;
	private TFindWifiExceptionReason mReason;

	public WfFindWifiException(TFindWifiExceptionReason reason, String message)
	{
		super(message);
		mReason = reason;
	}

	public TFindWifiExceptionReason GetReason()
	{
		return mReason;
	}
}
