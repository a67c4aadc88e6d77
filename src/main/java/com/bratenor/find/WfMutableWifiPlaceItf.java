package com.bratenor.find;

import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * A found place whose OPN details the community cache can fill in.
 */
public interface WfMutableWifiPlaceItf extends WfWifiPlaceItf
{
	public void SetOpnDetails(WfOpnWifiItf opn);
}
