package com.bratenor.types.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * Public (community) data the server holds on an access point (see AccessPointItf.GetPublic).
 */
public interface WfPublicDataItf extends WfUnknownItf
{
}
