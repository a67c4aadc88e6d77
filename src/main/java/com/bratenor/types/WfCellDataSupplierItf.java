package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;

/**
 * Supplies the current cell data to the behaviour measurements (the cell manager implements it).
 */
public interface WfCellDataSupplierItf extends WfUnknownItf
{
	//* The serving cell, or null when there is none.
	WfCellItf GetCellData();

	//* Quality grade of the serving cell.
	int GetCellQuality();
}
