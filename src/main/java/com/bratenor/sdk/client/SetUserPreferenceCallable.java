/*
 * Wraps a set-user-preference request to the SDK service as a WeFiClientCallable. reset clears the
 * base state and stores the preference. innerCall forwards it over the service proxy with the
 * client's callback and id, and sendStatusOnService reports the outcome under SET_USER_PREFERENCE.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSpotPreference;

public class SetUserPreferenceCallable extends WeFiClientCallable
{
	SetUserPreferenceCallable(WeFiBaseClient clnt, WeFiSpotPreference userPref)
    {
        super(clnt);
		reset(clnt, userPref);
    }

    public void reset(WeFiBaseClient clnt, WeFiSpotPreference userPref) 
    {
        super.reset(clnt);
		m_userPref = userPref;
    }
    
    protected void innerCall() throws RemoteException
    {
        m_clnt.m_serviceProxy.setUserPreference(m_clnt.m_callback, m_clnt.m_id, m_userPref);
    }

    public boolean validateInitialization()
    {
        return true;
    }

    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException 
    {
        m_clnt.updateRequestStatus(WeFiRequests.SET_USER_PREFERENCE, status);
    }

    /**
     * Accepts the request in every basic state, just as validateInitialization above always
     * passes.
     */
    protected boolean checkActionByState (WeFiBasicState StateIn )
    {
        return true;
    }

    private WeFiSpotPreference m_userPref;
}
