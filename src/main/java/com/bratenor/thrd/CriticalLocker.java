package com.bratenor.thrd;

/**
 * A lock shared by the core modules: they synchronize on the object itself.
 */
public class CriticalLocker
{
	public static CriticalLocker Create()
	{
		return new CriticalLocker();
	}

	private CriticalLocker()
	{
	}
}
