package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that asks the service to forget an access point.
 */
public class ForgetApCallable extends WeFiClientCallable
{
	ForgetApCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, WeFiAPInfo apInfo)
	{
		super(clnt);
		reset(clnt, obsrvr, apInfo);
	}

	public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, WeFiAPInfo apInfo)
	{
		super.reset(clnt);
		m_apInfo = apInfo;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.forgetAp(m_clnt.m_callback, m_clnt.m_id, m_apInfo);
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

	private WeFiAPInfo m_apInfo;
}
