package com.bratenor.sqlite;

/**
 * Process-wide SQLite factory, held in a static field. GetFactory returns null while it is unset;
 * callers check for that.
 */
public class WfSqliteGlobals {
	protected static WfSqliteFactoryItf	mFactory = null;

	public static void SetFactory(WfSqliteFactoryItf factory)
	{
		mFactory = factory;
	}

	public static WfSqliteFactoryItf GetFactory()
	{
		return mFactory;
	}
}
