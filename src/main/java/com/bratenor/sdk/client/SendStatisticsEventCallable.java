package com.bratenor.sdk.client;

import android.os.Bundle;
import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiStatEventsITF;

/**
 * Request that hands a statistics event to the service. The event travels in a Bundle under
 * STAT_EVENT_KEY, so that the engine gets it back as the event class it was.
 */
public class SendStatisticsEventCallable extends WeFiClientCallable
{
	/** The Bundle key of the event; the engine service reads it under the same key. */
	public static final String STAT_EVENT_KEY = "statEvent";

	SendStatisticsEventCallable(WeFiBaseClient clnt, IWeFiTestLevelObserver obsrvr, WeFiStatEventsITF statEvent)
	{
		super(clnt);
		m_statEvent = statEvent;
	}

	protected void innerCall() throws RemoteException
	{
		Bundle event = new Bundle();
		event.putParcelable(STAT_EVENT_KEY, m_statEvent);
		m_clnt.m_serviceProxy.sendStatisticsEvent(m_clnt.m_callback, m_clnt.m_id, event);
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

	private WeFiStatEventsITF m_statEvent;
}
