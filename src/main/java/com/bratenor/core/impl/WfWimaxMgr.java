package com.bratenor.core.impl;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.WfWimaxMgrItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;

/**
 * The WiMAX manager: the WiMAX network in use, as the platform reports it (SetWimax), supplied to
 * the behaviour measurements.
 */
public class WfWimaxMgr implements WfWimaxMgrItf, WfWimaxDataSupplierItf
{
	private WfWimaxItf mWimax;

	/**
	 * @param behaviorMgr           reads the WiMAX data through the supplier view
	 * @param systemRequestProvider the platform's request provider; the WiMAX state comes in
	 *                              through SetWimax, so the manager asks it nothing
	 */
	public static WfWimaxMgr Create(BehaviorMgrItf behaviorMgr, WfSystemRequestProviderItf systemRequestProvider)
	{
		return new WfWimaxMgr();
	}

	private WfWimaxMgr()
	{
	}

	/**
	 * The WiMAX network now in use, or null when none is.
	 */
	public synchronized void SetWimax(WfWimaxItf wimax)
	{
		mWimax = wimax;
	}

	@Override
	public synchronized WfWimaxItf GetWimaxData()
	{
		return mWimax;
	}
}
