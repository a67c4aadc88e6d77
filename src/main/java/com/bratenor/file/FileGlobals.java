package com.bratenor.file;

/**
 * Process-wide file factory, held in a static field. The platform sets it before the core starts;
 * GetFactory throws NullPointerException while it is unset.
 */
public class FileGlobals {
	protected static FileFactoryItf		mFactory = null;

	public static void SetFactory(FileFactoryItf factory)
	{
		mFactory = factory;
	}

	public static FileFactoryItf GetFactory()
	{
		if (mFactory == null){
			throw new NullPointerException("File factory is Null");
		}
		return mFactory;
	}
}
