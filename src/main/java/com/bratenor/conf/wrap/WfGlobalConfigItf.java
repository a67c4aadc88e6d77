package com.bratenor.conf.wrap;

import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/general.
 */
public interface WfGlobalConfigItf
{
	void Open() throws WfException;

	void Close();

	/**
	 * The view of the default server; it is opened and closed on its own.
	 */
	WfDefaultServerConfigItf GetDefaultServer() throws WfException;
}
