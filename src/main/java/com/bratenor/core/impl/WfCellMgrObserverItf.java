package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;

/**
 * Observer of the cell manager (the AP manager), told when the cell data connection comes up or
 * goes down.
 */
public interface WfCellMgrObserverItf extends WfUnknownItf
{
	void CellMgr_OnCellConnectionChange(boolean isCellConnected);
}
