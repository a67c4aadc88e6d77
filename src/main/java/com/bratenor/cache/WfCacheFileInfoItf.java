package com.bratenor.cache;

import com.bratenor.behave.BehaviorCacheFileDataItf;

/**
 * One file of the community cache, as its observers and the behaviour report are told of it.
 */
public interface WfCacheFileInfoItf extends BehaviorCacheFileDataItf
{
	public String GetFullPath();
}
