package com.bratenor.conf.wrap;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/preferences: user_approval_for_accept_terms (int 1 or 0, default 1) and
 * service_detection_extra_logging (int 1 or 0, default 0).
 */
public class WfPreferences extends WfKeyWrapper implements WfPreferencesItf
{
	public static WfPreferences Create(WfConfigItf config)
	{
		WfPreferences self = new WfPreferences();
		self.Construct(config, WfConfStr.mPreferencesPath);
		return self;
	}

	private WfPreferences()
	{
	}

	public boolean GetUserApprovalForAcceptTerms() throws WfException
	{
		return GetInt32(WfConfStr.user_approval_for_accept_terms, 1) != 0;
	}

	public boolean GetServiceDetectionExtraLogging() throws WfException
	{
		return GetInt32(WfConfStr.service_detection_extra_logging, 0) != 0;
	}
}
