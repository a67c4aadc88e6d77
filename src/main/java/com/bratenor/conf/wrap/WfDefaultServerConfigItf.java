package com.bratenor.conf.wrap;

import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/general/default_server: where the first packet of a server talk goes.
 */
public interface WfDefaultServerConfigItf
{
	void Open() throws WfException;

	void Close();

	/**
	 * A host name without scheme.
	 */
	String GetHost() throws WfException;

	/**
	 * Starts with '/'.
	 */
	String GetPath() throws WfException;

	int GetPort() throws WfException;
}
