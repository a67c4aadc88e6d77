package com.bratenor.cache.type;

/**
 * How a cache file manager loads its files: in the calling thread, or in a thread of its own that
 * reports the end to the manager's observer.
 */
public enum TCacheLoadMode
{
	CLM_SYNCHRONIC,
	CLM_ASYNCHRONIC;
}
