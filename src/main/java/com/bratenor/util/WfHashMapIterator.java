package com.bratenor.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Walks the entries of a HashMap. The map must not be changed while it is walked.
 */
public class WfHashMapIterator<K, V>
{
	private final Iterator<Map.Entry<K, V>> mIter;

	public WfHashMapIterator(HashMap<K, V> map)
	{
		mIter = map.entrySet().iterator();
	}

	public boolean hasNext()
	{
		return mIter.hasNext();
	}

	public Map.Entry<K, V> next()
	{
		return mIter.next();
	}
}
