package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A key of the config tree (an absolute path such as "/wefi/runtime/uxt") and the named values
 * it holds. It must be opened before its values are read or written, and closed afterwards:
 * Close writes the changes to the key's file.
 */
public interface WfConfigKeyItf extends WfUnknownItf
{
	void Open() throws WfException;

	void Close();

	/**
	 * Null when the key holds no value by this name.
	 */
	String GetString(String name) throws WfException;

	/**
	 * Null when the key holds no value by this name, or one that is not a 32-bit integer.
	 */
	Integer GetInt32(String name) throws WfException;

	void SetString(String name, String value) throws WfException;

	void SetInt32(String name, int value) throws WfException;

	void SetInt64(String name, long value) throws WfException;

	/**
	 * Removing a value the key does not hold does nothing.
	 */
	void RemoveValue(String name) throws WfException;
}
