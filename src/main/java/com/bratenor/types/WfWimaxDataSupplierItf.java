package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * Supplies the current WiMAX data to the behaviour measurements (the WiMAX manager implements it).
 */
public interface WfWimaxDataSupplierItf extends WfUnknownItf
{
	//* The WiMAX network in use, or null when there is none.
	WfWimaxItf GetWimaxData();
}
