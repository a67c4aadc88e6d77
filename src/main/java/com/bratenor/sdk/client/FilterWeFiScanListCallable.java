package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;

import java.util.List;

/**
 * Request that gives the service the access points to filter the scan list by.
 */
public class FilterWeFiScanListCallable extends WeFiClientCallable
{
	FilterWeFiScanListCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, List<WeFiAPInfo> aps)
	{
		super(clnt);
		reset(clnt, obsrvr, aps);
	}

	public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, List<WeFiAPInfo> aps)
	{
		super.reset(clnt);
		m_aps = aps;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.filterScanList(m_clnt.m_callback, m_clnt.m_id, m_aps);
	}

	public boolean validateInitialization()
	{
		return true;
	}

	protected void sendStatusOnService(WeANDSFResults status) throws RemoteException
	{
		logStatus(status);
	}

	protected boolean checkActionByState(WeFiBasicState StateIn)
	{
		return true;
	}

	private List<WeFiAPInfo> m_aps;
}
