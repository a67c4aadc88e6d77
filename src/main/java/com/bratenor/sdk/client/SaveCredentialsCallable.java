package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that gives the service the credentials of a realm, and whether to log in with them by itself.
 */
public class SaveCredentialsCallable extends WeFiClientCallable
{
	SaveCredentialsCallable(WeFiBaseClient clnt, String realmId, String userName, String password, boolean autoLogin)
	{
		super(clnt);
		reset(clnt, realmId, userName, password, autoLogin);
	}

	public void reset(WeFiBaseClient clnt, String realmId, String userName, String password, boolean autoLogin)
	{
		super.reset(clnt);
		m_realmId = realmId;
		m_userName = userName;
		m_password = password;
		m_autoLogin = autoLogin;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.saveRealmCredentials(m_clnt.m_callback, m_clnt.m_id, m_realmId, m_userName, m_password, m_autoLogin);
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

	private String m_realmId;
	private String m_userName;
	private String m_password;
	private boolean m_autoLogin;
}
