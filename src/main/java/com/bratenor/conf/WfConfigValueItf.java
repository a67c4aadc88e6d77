package com.bratenor.conf;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * One config value as observers get it: the stored text, read as a string or as a number.
 */
public interface WfConfigValueItf extends WfUnknownItf
{
	String GetString() throws WfException;

	/**
	 * Null when the value is not a 32-bit integer.
	 */
	Integer GetInt32() throws WfException;

	/**
	 * Null when the value is not a 64-bit integer.
	 */
	Long GetInt64() throws WfException;
}
