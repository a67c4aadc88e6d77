package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiLocation;

/**
 * Request that gives the service a location to use in place of the detected one.
 */
public class SetMockCellLocationCallable extends WeFiClientCallable
{
	SetMockCellLocationCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, WeFiLocation cellLoc)
	{
		super(clnt);
		reset(clnt, obsrvr, cellLoc);
	}

	public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, WeFiLocation cellLoc)
	{
		super.reset(clnt);
		m_cellLoc = cellLoc;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.setMockCellLocation(m_clnt.m_callback, m_clnt.m_id, m_cellLoc);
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

	private WeFiLocation m_cellLoc;
}
