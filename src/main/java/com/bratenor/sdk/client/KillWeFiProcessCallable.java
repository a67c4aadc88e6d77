package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that asks the service to end the engine process.
 */
public class KillWeFiProcessCallable extends WeFiClientCallable
{
	KillWeFiProcessCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr)
	{
		super(clnt);
		reset(clnt, obsrvr);
	}

	public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr)
	{
		super.reset(clnt);
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.killWeFiProcess(m_clnt.m_callback, m_clnt.m_id);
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

}
