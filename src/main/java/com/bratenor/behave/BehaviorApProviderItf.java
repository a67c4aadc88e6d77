package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnFilter;

import java.util.ArrayList;

/**
 * Supplies the behaviour report with the access points' data (the access point manager).
 */
public interface BehaviorApProviderItf extends WfUnknownItf
{
	public TConnFilter BehaviorApProvider_GetConnFilter();
	public int BehaviorApProvider_GetConnectedGrade();
	public double BehaviorApProvider_GetConnectedCapex();
	public double BehaviorApProvider_GetConnectedOpex();
	public int BehaviorApProvider_GetConnectedOpnNetworkId();
	public BehaviorApProviderDataItf BehaviorApProvider_GetAllData(boolean shouldResetConnectionFailureCounters);
	public ArrayList<AccessPointItf> BehaviorApProvider_GetApList();
}
