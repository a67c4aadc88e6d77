package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;

/**
 * The cell manager as its users see it: the cell connection and the serving cell.
 */
public interface WfCellMgrItf extends WfUnknownItf
{
	boolean IsCellConnected();

	/** The cell of the data connection, or null when there is no cell connection. */
	WfCellItf GetConnectedCell();

	/** The serving cell, connected or not. */
	WfCellItf GetCellData();

	/** Whether it was decided to stay on the cell connection rather than look for Wi-Fi. */
	boolean IsDecidedToStayConnected();
}
