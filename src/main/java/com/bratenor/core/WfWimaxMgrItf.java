package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The WiMAX manager (CoreFactory.GetWimaxMgr). The first commit calls no member on it.
 */
public interface WfWimaxMgrItf extends WfUnknownItf
{
}
