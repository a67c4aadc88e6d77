package com.bratenor.time;

/**
 * Process-wide time factory, held in a static field. SetFactory must run before GetFactory, or
 * GetFactory throws NullPointerException.
 */
public class TimeGlobals
{
	protected static TimeFactoryItf mFactory = null;

	public static void SetFactory(TimeFactoryItf factory)
	{
		mFactory = factory;
	}

	public static TimeFactoryItf GetFactory()
	{
		if (mFactory == null)
		{
			throw new NullPointerException("Time factory is null");
		}
		return mFactory;
	}
}
