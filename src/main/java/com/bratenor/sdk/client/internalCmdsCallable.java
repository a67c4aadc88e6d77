package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiInternalCmds;

/**
 * Request that sends one internal command to the service.
 */
public class internalCmdsCallable extends WeFiClientCallable
{
	internalCmdsCallable(WeFiBaseClient clnt, WeFiInternalCmds cmd)
	{
		super(clnt);
		m_cmd = cmd;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.sendInternalCmds(m_clnt.m_callback, m_clnt.m_id, m_cmd);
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

	private WeFiInternalCmds m_cmd;
}
