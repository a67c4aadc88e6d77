package com.bratenor.core.net.trfc;

/**
 * Gives the process's traffic reduction, the one WfTrafficReduction.Create made last.
 */
public class WfTrafficReductionFactory
{
	private static volatile WfTrafficReductionItf mInstance;

	private WfTrafficReductionFactory()
	{
	}

	public static WfTrafficReductionItf GetInstance()
	{
		return mInstance;
	}

	static void SetInstance(WfTrafficReductionItf instance)
	{
		mInstance = instance;
	}
}
