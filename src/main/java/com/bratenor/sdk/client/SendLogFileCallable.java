package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that asks the service to send the engine's log files by mail.
 */
public class SendLogFileCallable extends WeFiClientCallable
{
	SendLogFileCallable(WeFiBaseClient clnt)
	{
		super(clnt);
		reset(clnt);
	}

	public void reset(WeFiBaseClient clnt)
	{
		super.reset(clnt);
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.sendLogMail(m_clnt.m_callback, m_clnt.m_id);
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
