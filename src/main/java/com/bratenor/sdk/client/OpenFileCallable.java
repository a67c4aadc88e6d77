/*
 * Wraps an open-file request to the SDK service as a WeFiClientCallable. The constructor and reset
 * clear the base state, then store the file name and copy-only flag. innerCall forwards them over
 * the service proxy with the client's callback and id, and sendStatusOnService reports the outcome
 * under the OPEN_FILE request type.
 */
package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

public class OpenFileCallable extends WeFiClientCallable
{
	OpenFileCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, String fileName, boolean isCopyOnly)
    {
        super(clnt);
		reset(clnt, obsrvr, fileName, isCopyOnly);
    }

    public void reset(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, String fileName, boolean isCopyOnly)
    {
        super.reset(clnt);
		m_fileName = fileName;
		m_isCopyOnly = isCopyOnly;
    }
    
    protected void innerCall() throws RemoteException
    {
        m_clnt.m_serviceProxy.openFile(m_clnt.m_callback, m_clnt.m_id, m_fileName, m_isCopyOnly);
    }

    public boolean validateInitialization()
    {
        return true;
    }

    protected void sendStatusOnService(WeANDSFResults status) throws RemoteException 
    {
        m_clnt.updateRequestStatus(WeFiRequests.OPEN_FILE, status);
    }

    /**
     * Accepts the request in every basic state.
     */
    protected boolean checkActionByState (WeFiBasicState StateIn )
    {
        return true;
    }

	private String m_fileName;
	private boolean m_isCopyOnly;
}
