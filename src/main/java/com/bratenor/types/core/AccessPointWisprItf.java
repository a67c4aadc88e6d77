package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * WISPr details of a captive access point (see AccessPointItf.GetWisprDetails).
 */
public interface AccessPointWisprItf extends WfUnknownItf
{
}
