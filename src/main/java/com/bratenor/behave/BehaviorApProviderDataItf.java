package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/**
 * A snapshot of the access points' data that the access point provider hands to the behaviour report.
 */
public interface BehaviorApProviderDataItf extends WfUnknownItf
{
}
