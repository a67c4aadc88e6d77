package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/**
 * One community cache file as the cache data provider describes it to the behaviour report.
 */
public interface BehaviorCacheFileDataItf extends WfUnknownItf
{
}
