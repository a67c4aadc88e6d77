package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that asks the service to reset the engine's cache and settings, and to quit after it if asked.
 */
public class ResetCacheCallable extends WeFiClientCallable
{
	ResetCacheCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, boolean isQuitNeeded)
	{
		super(clnt);
		reset(clnt, obsrvr, isQuitNeeded);
	}

	public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, boolean isQuitNeeded)
	{
		super.reset(clnt);
		m_isQuitNeeded = isQuitNeeded;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.resetCache(m_clnt.m_callback, m_clnt.m_id, m_isQuitNeeded);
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

	private boolean m_isQuitNeeded;
}
