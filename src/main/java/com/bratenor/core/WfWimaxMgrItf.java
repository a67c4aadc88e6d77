package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The WiMAX manager (CoreFactory.GetWimaxMgr). No caller uses a member of it.
 */
public interface WfWimaxMgrItf extends WfUnknownItf
{
}
