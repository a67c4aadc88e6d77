package com.bratenor.hessian;

/**
 * Process-wide holder of the platform's Hessian factory, which the engine sets at start.
 */
public class WfHesGlobals
{
	protected static volatile WfHesFactoryItf mFactory = null;

	public static void SetFactory(WfHesFactoryItf factory)
	{
		mFactory = factory;
	}

	/**
	 * Throws NullPointerException when no factory was set, so CoreFactory's start fails early.
	 */
	public static WfHesFactoryItf GetFactory()
	{
		WfHesFactoryItf factory = mFactory;
		if (factory == null)
		{
			throw new NullPointerException("Hessian factory is Null");
		}
		return factory;
	}
}
