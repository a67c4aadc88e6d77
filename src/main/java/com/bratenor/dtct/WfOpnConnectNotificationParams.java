package com.bratenor.dtct;

/**
 * The operator-network connect notification data of one detection result.
 */
public class WfOpnConnectNotificationParams implements WfOpnConnectNotificationParamsItf
{
	/**
	 * env is null for results the detector makes itself.
	 */
	public static WfOpnConnectNotificationParamsItf Create(TInternalServiceDetectorResult result, WfStateEnv env)
	{
		return new WfOpnConnectNotificationParams();
	}

	private WfOpnConnectNotificationParams()
	{
	}
}
