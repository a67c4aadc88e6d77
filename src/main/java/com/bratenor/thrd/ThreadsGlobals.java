package com.bratenor.thrd;

/**
 * Process-wide threads factory, held in a static field. SetFactory must run before GetFactory,
 * or GetFactory throws NullPointerException.
 */
public class ThreadsGlobals
{
	protected static ThreadsFactoryItf mFactory = null;

	public static void SetFactory(ThreadsFactoryItf factory)
	{
		mFactory = factory;
	}

	public static ThreadsFactoryItf GetFactory()
	{
		if (mFactory == null)
		{
			throw new NullPointerException("Threads factory is null");
		}
		return mFactory;
	}
}
