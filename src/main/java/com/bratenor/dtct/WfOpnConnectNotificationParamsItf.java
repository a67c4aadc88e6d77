package com.bratenor.dtct;

import com.bratenor.lang.WfUnknownItf;

/**
 * What a detection result hands to the observer for the operator-network connect notification.
 */
public interface WfOpnConnectNotificationParamsItf extends WfUnknownItf
{
}
