package com.bratenor.cache.util;

/**
 * Table of distinct strings that cache records refer to by index.
 */
public interface WfStringMapItf
{
	/**
	 * Adds the string unless it is there already; returns its index.
	 */
	int AddString(String s) throws Exception;

	String GetStringByIndex(int index) throws Exception;

	/**
	 * Number of distinct strings held.
	 */
	int GetSize();
}
