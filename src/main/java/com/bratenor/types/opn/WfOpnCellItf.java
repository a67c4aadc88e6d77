package com.bratenor.types.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * Operator (OPN) details of a cell: whose network it is.
 */
public interface WfOpnCellItf extends WfUnknownItf
{
	TOpnOperatorType GetOperatorType();
}
