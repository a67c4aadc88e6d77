package com.bratenor.sdk.common;

/**
 * The result of a communication-cache file download.
 */
public enum WeANDSFCacheDownloadResult {
	SUCCESS;
}
