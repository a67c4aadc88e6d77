package com.bratenor.cache;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.TWfHttpResult;

import java.util.ArrayList;

/**
 * Told of the community cache's loads and downloads.
 */
public interface CommunityCacheObserverItf extends WfUnknownItf
{
	public void CommCache_OnLoadStart();

	public void CommCache_OnLoadComplete();

	public void CommCache_OnDownloadStart();

	/**
	 * One file's download ended; fullPath is where the cache keeps it.
	 */
	public void CommCache_OnDowloadComplete(String url, String fullPath, TWfHttpResult result);

	public void CommCache_OnAllDownloadsComplete(TCommCacheDownloadResult result);

	/**
	 * The cache's files were (re)loaded; the list holds them all.
	 */
	public void CommCache_OnChange(ArrayList<WfCacheFileInfoItf> cacheFilesInfo);
}
