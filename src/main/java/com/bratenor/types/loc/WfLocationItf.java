package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * The known location of an access point (see AccessPointItf.GetLocation).
 */
public interface WfLocationItf extends WfUnknownItf
{
}
