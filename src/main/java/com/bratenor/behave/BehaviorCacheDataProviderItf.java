package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * Supplies the behaviour report with the community cache's data: the active package group and the cache files.
 */
public interface BehaviorCacheDataProviderItf extends WfUnknownItf
{
	public int BehaviorCacheDataProvider_GetGroupId();
	public ArrayList<BehaviorCacheFileDataItf> BehaviorCacheDataProvider_GetCacheFiles(String requestId);
}
