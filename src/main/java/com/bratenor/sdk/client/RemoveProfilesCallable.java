package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that asks the service to remove the Wi-Fi profiles of one type.
 */
public class RemoveProfilesCallable extends WeFiClientCallable
{
	RemoveProfilesCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, RemoveProfilesType removeType)
	{
		super(clnt);
		reset(clnt, obsrvr, removeType);
	}

	public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, RemoveProfilesType removeType)
	{
		super.reset(clnt);
		m_removeType = removeType;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.removeProfiles(m_clnt.m_callback, m_clnt.m_id, m_removeType);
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

	private RemoveProfilesType m_removeType;
}
