package com.bratenor.conf;

import com.bratenor.conf.wrap.WfConfigWrapperItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * The config tree: keys by absolute path (under the roots that WfConfStr names), each holding
 * named values. The getters by path return the default when the key or the value is missing or
 * is not of the asked type; the setters by path create the key when needed and write it to its
 * file at once. Booleans are kept as the int 1 or 0.
 */
public interface WfConfigItf extends WfUnknownItf
{
	String GetString(String path, String name, String defaultValue);

	int GetInt32(String path, String name, int defaultValue);

	long GetInt64(String path, String name, long defaultValue);

	boolean GetBoolean(String path, String name, boolean defaultValue);

	void SetString(String path, String name, String value) throws WfException;

	void SetInt32(String path, String name, int value) throws WfException;

	void SetInt64(String path, String name, long value) throws WfException;

	void SetBoolean(String path, String name, boolean value) throws WfException;

	/**
	 * Null when no such key exists.
	 */
	WfConfigKeyItf GetItemByAbsolutePath(String path);

	/**
	 * Creates the key, and the keys above it, when missing. Throws when the path lies under no
	 * root.
	 */
	WfConfigKeyItf CreateByAbsolutePath(String path) throws WfException;

	/**
	 * The observer hears of every value whose full path ("key path/name") starts with fullPath.
	 */
	void AddObserver(String fullPath, WfConfigObserverItf observer) throws WfException;

	WfConfigWrapperItf GetWrapper();
}
