package com.bratenor.conf.wrap;

import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

/**
 * The view of /wefi/runtime: the server-talk settings and the verification sites.
 */
public interface WfRuntimeConfigItf
{
	void Open() throws WfException;

	void Close();

	boolean GetServerTalkAlways() throws WfException;

	long GetServerTalkIntervalMilli() throws WfException;

	void SetServerTalkIntervalMilli(long milli) throws WfException;

	/**
	 * Whether the server's interval replaces the stored one.
	 */
	boolean GetServerTalkerIntervalAutoUpdate() throws WfException;

	/**
	 * An empty list when no site is stored.
	 */
	ArrayList<WfVerificationSiteItf> GetVerSites() throws WfException;
}
