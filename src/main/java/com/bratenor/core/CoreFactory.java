package com.bratenor.core;

import com.bratenor.core.impl.CoreFactoryImpl;

/**
 * The core's static façade: the entry its callers name (CoreFactory.Create, CoreFactory.GetApMgr, ...).
 * All the work is CoreFactoryImpl's; this class only gives it the public name.
 */
public class CoreFactory extends CoreFactoryImpl
{
	private CoreFactory()
	{
		super(0);
	}
}
