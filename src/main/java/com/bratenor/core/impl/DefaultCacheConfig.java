package com.bratenor.core.impl;

import com.bratenor.cache.WfCacheConfigItf;

/**
 * The community cache configuration used when the platform gives none.
 */
public class DefaultCacheConfig implements WfCacheConfigItf
{
	/** 0: as many as the find-Wi-Fi file manager loads by default. */
	@Override
	public int GetMaxFindWifiFiles()
	{
		return 0;
	}
}
