package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.srvr.hand.HessianHandlerItf;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The handler of one packet with an id of its own, passed as the context of the Hessian call and
 * of the packet timer, so that ServerTalker can tell an answer to the current packet from a late
 * answer to an earlier one.
 */
public class HessianHandlerContext implements WfUnknownItf
{
	private static final AtomicInteger mNextId = new AtomicInteger(1);

	private HessianHandlerItf mHandler;
	private int mId;

	public static HessianHandlerContext Create(HessianHandlerItf handler)
	{
		HessianHandlerContext self = new HessianHandlerContext(handler);
		return self;
	}

	private HessianHandlerContext(HessianHandlerItf handler)
	{
		mHandler = handler;
		mId = mNextId.getAndIncrement();
	}

	/**
	 * The context as the Hessian client and the timer carry it.
	 */
	public WfUnknownItf ToContext()
	{
		return this;
	}

	/**
	 * The handler context that ToContext gave.
	 */
	public static HessianHandlerContext FromContext(WfUnknownItf context)
	{
		return (HessianHandlerContext) context;
	}

	public HessianHandlerItf Handler()
	{
		return mHandler;
	}

	/**
	 * Differs from the id of every other context made in this process.
	 */
	public int Id()
	{
		return mId;
	}
}
