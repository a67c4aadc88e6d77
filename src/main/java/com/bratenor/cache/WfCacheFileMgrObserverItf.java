package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told when a cache file manager has finished loading its files in a thread of its own.
 */
public interface WfCacheFileMgrObserverItf extends WfUnknownItf
{
	public void CacheFileMgr_OnAsyncLoadComplete(WfSimpleCacheFilesMgr fileMgr, boolean success);
}
