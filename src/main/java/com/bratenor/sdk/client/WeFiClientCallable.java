package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * One request of a client to the WeFi service. WeFiBaseClient.executeRemoteRequest runs it on
 * the service once the client is bound and initialised, or keeps it until then; its subclasses
 * make the binder call (innerCall), say whether the client must be initialised and whether the
 * engine state allows it, and report its status.
 */
public abstract class WeFiClientCallable
{
	protected static final LogChannel LOG = BaseLogger.getLogger();

	protected WeFiBaseClient m_clnt;

	protected WeFiClientCallable(WeFiBaseClient clnt)
	{
		m_clnt = clnt;
	}

	/**
	 * Points the request at the client again before it is reused.
	 */
	public void reset(WeFiBaseClient clnt)
	{
		m_clnt = clnt;
	}

	/** The binder call of the request, on m_clnt.m_serviceProxy. */
	protected abstract void innerCall() throws RemoteException;

	/** @return true if the request needs a client on which init was called */
	public abstract boolean validateInitialization();

	/** Reports the status of the request as the service's state leaves it. */
	protected abstract void sendStatusOnService(WeANDSFResults status) throws RemoteException;

	/** @return true if the engine state allows the request */
	protected abstract boolean checkActionByState(WeFiBasicState StateIn);

	/**
	 * Sends the request to the service, if the state allows it. A request that the state refuses
	 * or that the binder fails is reported through sendStatusOnService.
	 */
	void call(WeFiBasicState state)
	{
		if (!checkActionByState(state))
		{
			LOG.d("WeFiClientCallable - ", getClass().getSimpleName(), " not allowed in state ", state);
			reportStatus(WeANDSFResults.GENERAL_ERROR);
			return;
		}

		try
		{
			innerCall();
		}
		catch (RemoteException e)
		{
			LOG.e("WeFiClientCallable - ", getClass().getSimpleName(), " failed: ", e);
			reportStatus(WeANDSFResults.BINDING_FAILED);
		}
	}

	/**
	 * sendStatusOnService, with a failure to report only logged.
	 */
	void reportStatus(WeANDSFResults status)
	{
		try
		{
			sendStatusOnService(status);
		}
		catch (RemoteException e)
		{
			LOG.e("WeFiClientCallable - ", getClass().getSimpleName(), " could not report ", status, ": ", e);
		}
	}

	/**
	 * sendStatusOnService of the requests that the observer has no request type for: the status
	 * is logged.
	 */
	protected void logStatus(WeANDSFResults status)
	{
		LOG.d("WeFiClientCallable - ", getClass().getSimpleName(), " status ", status);
	}
}
