package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * Information that a third party attaches to a network (see WfNetworkItf.Get3rdPartyInfo). The
 * core only carries it along; it reads nothing from it.
 */
public interface Wf3rdPartyInfoItf extends WfUnknownItf
{
}
