package com.bratenor.conf.wrap;

import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/preferences.
 */
public interface WfPreferencesItf
{
	void Open() throws WfException;

	void Close();

	/**
	 * Whether realms that only need accepting terms wait for the user's approval.
	 */
	boolean GetUserApprovalForAcceptTerms() throws WfException;

	boolean GetServiceDetectionExtraLogging() throws WfException;
}
