package com.bratenor.cache.type;

/**
 * How the downloads of the community cache files a TOPOLOGY answer named ended: all of them
 * arrived, or at least one failed.
 */
public enum TCommCacheDownloadResult
{
	CCDR_SUCCESS,
	CCDR_FAILURE;
}
