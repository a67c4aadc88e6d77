package com.bratenor.enc;

/**
 * Process-wide encryption factory, held in a static field. The platform sets it before the core
 * starts; GetFactory throws NullPointerException while it is unset.
 */
public class WfEncGlobals {
	protected static WfEncFactoryItf	mFactory = null;

	public static void SetFactory(WfEncFactoryItf factory)
	{
		mFactory = factory;
	}

	public static WfEncFactoryItf GetFactory()
	{
		if (mFactory == null){
			throw new NullPointerException("Encryption factory is Null");
		}
		return mFactory;
	}
}
