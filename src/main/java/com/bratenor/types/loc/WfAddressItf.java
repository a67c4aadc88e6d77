package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * The street address of an access point (see AccessPointItf.GetAddress).
 */
public interface WfAddressItf extends WfUnknownItf
{
}
