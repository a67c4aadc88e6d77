package com.bratenor.dtct.generic.trns;

import com.bratenor.xcpt.WfException;

/**
 * Transition into discovery by a plain GET of env.mUrl: the verification site at the start of a
 * cycle, or the next page of a redirect chain.
 */
public class WfNoneToDiscovery extends WfToDiscovery
{
	public static WfNoneToDiscovery Create() throws WfException
	{
		return new WfNoneToDiscovery();
	}

	private WfNoneToDiscovery()
	{
	}

	@Override
	public String DebugName()
	{
		return "None -> Discovery";
	}
}
