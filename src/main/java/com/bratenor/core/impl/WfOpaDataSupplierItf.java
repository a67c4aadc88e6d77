package com.bratenor.core.impl;

import com.bratenor.cache.opa.WfOpaRuleRecord;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.core.AccessPointItf;

import java.util.ArrayList;

/**
 * What the OPA manager asks of the current connections and the community cache.
 */
public interface WfOpaDataSupplierItf extends WfUnknownItf
{
	WfCellItf OPA_GetConnectedCell();

	AccessPointItf OPA_GetConnectedAccessPoint();

	boolean OPA_IsCellConnected();

	boolean OPA_HasWiFiIpConnection();

	/** The OPA rules of the community cache, or null. */
	ArrayList<WfOpaRuleRecord> OPA_GetOpaRecordsList();
}
