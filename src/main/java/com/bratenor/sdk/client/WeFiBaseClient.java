package com.bratenor.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.IWeFiSdkService;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The connection of a client to the WeFi engine service: binds the service by its action name,
 * sends init with the client's callback and identity, and runs the client's requests
 * (WeFiClientCallable) on the service proxy. Requests made while the bind or the init is under way
 * wait in a queue and go out when init ends OK; when it fails they are reported with its result.
 * The init state runs INIT_IN_PROGRESS_ON_CLIENT, BIND_IN_PROGRESS, BINDING_SUCCESSFULL,
 * INIT_IN_PROGRESS_ON_SERVICE, then the result of the engine (OK or a failure), or BINDING_FAILED.
 * Everything for the observer runs on the main looper, in the order it came.
 */
public abstract class WeFiBaseClient
{
	protected static final LogChannel LOG = BaseLogger.getLogger();

	protected IWeFiSdkService m_serviceProxy = null;
	protected IWeFiCallback m_callback = null;
	protected WeFiSdkClientIdentity m_id = null;
	protected String m_serviceName = null;
	protected final Handler m_handler = new Handler(Looper.getMainLooper());

	private Context m_ctx = null;
	private String m_key = null;
	private WeANDSFResults m_initState = null;
	private WeFiBasicState m_currState = null;
	private final ArrayList<WeFiClientCallable> m_pending = new ArrayList<WeFiClientCallable>();

	private final ServiceConnection m_connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LOG.d("WeFiBaseClient - connected to ", name);
			IWeFiSdkService proxy = IWeFiSdkService.Stub.asInterface(service);
			synchronized (WeFiBaseClient.this)
			{
				m_serviceProxy = proxy;
				m_initState = WeANDSFResults.BINDING_SUCCESSFULL;
			}
			sendInit(proxy);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LOG.d("WeFiBaseClient - disconnected from ", name);
			ArrayList<WeFiClientCallable> pending = takeOverService();
			for (WeFiClientCallable clbl : pending)
			{
				clbl.reportStatus(WeANDSFResults.BINDING_FAILED);
			}
			notifyOnServiceDisconnected();
		}
	};

	/** @return the state of the client's init; null before init and after the service was lost */
	public synchronized WeANDSFResults getInitState()
	{
		return m_initState;
	}

	/**
	 * Starts the init: binds the service named by m_serviceName in the client's own package, or,
	 * when it is bound already, sends init again. The answer comes to notifyOnInitReply.
	 */
	protected void initClient(Context ctx, String key)
	{
		IWeFiSdkService proxy;
		synchronized (this)
		{
			m_ctx = ctx.getApplicationContext();
			m_key = key;
			if (m_id == null)
			{
				m_id = new WeFiSdkClientIdentity(m_ctx.getPackageName(), UUID.randomUUID().toString());
			}
			m_initState = WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT;
			proxy = m_serviceProxy;
		}

		if (proxy != null)
		{
			sendInit(proxy);
			return;
		}

		setInitState(WeANDSFResults.BIND_IN_PROGRESS);
		Intent intent = new Intent(m_serviceName);
		intent.setPackage(m_ctx.getPackageName());
		boolean isBound = false;
		try
		{
			isBound = m_ctx.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			LOG.e("WeFiBaseClient - bind to ", m_serviceName, " refused: ", e);
		}

		if (!isBound)
		{
			LOG.e("WeFiBaseClient - failed to bind ", m_serviceName);
			try
			{
				m_ctx.unbindService(m_connection);
			}
			catch (IllegalArgumentException e)
			{
				LOG.d("WeFiBaseClient - connection was not registered: ", e);
			}
			postBindingFailed();
		}
	}

	private void sendInit(IWeFiSdkService proxy)
	{
		setInitState(WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE);
		try
		{
			proxy.init(m_callback, m_id, m_key, callbackFlags());
		}
		catch (RemoteException e)
		{
			LOG.e("WeFiBaseClient - init failed on the service: ", e);
			postBindingFailed();
		}
	}

	private void postBindingFailed()
	{
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onInitEnded(WeANDSFResults.BINDING_FAILED, null, null);
			}
		});
	}

	private synchronized void setInitState(WeANDSFResults state)
	{
		m_initState = state;
	}

	/**
	 * The end of the init: keeps the result and the state, tells the observer, then sends the
	 * waiting requests (OK) or reports them with the result.
	 */
	protected void onInitEnded(WeANDSFResults result, WeFiBasicState state, String initFailDesc)
	{
		ArrayList<WeFiClientCallable> pending;
		WeFiBasicState currState;
		synchronized (this)
		{
			m_initState = result;
			if (state != null)
			{
				m_currState = state;
			}
			currState = m_currState;
			pending = new ArrayList<WeFiClientCallable>(m_pending);
			m_pending.clear();
		}
		LOG.d("WeFiBaseClient - init ended: ", result);

		notifyOnInitReply(result, state, initFailDesc);
		for (WeFiClientCallable clbl : pending)
		{
			if (WeANDSFResults.OK.equals(result))
			{
				clbl.call(currState);
			}
			else
			{
				clbl.reportStatus(result);
			}
		}
	}

	/**
	 * The engine has removed the client (the answer to Unregister): the service is unbound and
	 * the client needs init again.
	 */
	protected void onUnregistered()
	{
		Context ctx;
		synchronized (this)
		{
			ctx = m_ctx;
		}
		takeOverService();
		if (ctx != null)
		{
			ctx.unbindService(m_connection);
		}
	}

	/**
	 * Drops the proxy and the init state; returns the requests that were waiting.
	 */
	private synchronized ArrayList<WeFiClientCallable> takeOverService()
	{
		m_serviceProxy = null;
		m_initState = null;
		ArrayList<WeFiClientCallable> pending = new ArrayList<WeFiClientCallable>(m_pending);
		m_pending.clear();
		return pending;
	}

	/** Keeps the last engine state the service sent. */
	protected synchronized void setCurrState(WeFiBasicState state)
	{
		m_currState = state;
	}

	/**
	 * Runs a request on the service, or keeps it until the init ends when the bind or the init is
	 * under way.
	 *
	 * @throws WeFiNotInitializedException if the request needs init and init was not called (or
	 *             the service was lost since)
	 * @throws WeFiInvalidClientException if the service refused the client's init
	 */
	protected void executeRemoteRequest(WeFiClientCallable clbl) throws WeFiNotInitializedException,
			WeFiInvalidClientException
	{
		boolean isQueued = false;
		WeFiBasicState state;
		synchronized (this)
		{
			if (clbl.validateInitialization() && m_initState == null)
			{
				throw new WeFiNotInitializedException();
			}
			if (!WeANDSFResults.OK.equals(m_initState))
			{
				if (!isInProgress(m_initState))
				{
					throw new WeFiInvalidClientException();
				}
				m_pending.add(clbl);
				isQueued = true;
			}
			state = m_currState;
		}

		if (isQueued)
		{
			clbl.reportStatus(WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE);
		}
		else
		{
			clbl.call(state);
		}
	}

	/**
	 * The status of a request: a failure goes to the observer as a request error; OK and the
	 * bind and init steps are only logged.
	 */
	protected void updateRequestStatus(final WeFiRequests request, final WeANDSFResults status)
	{
		if (WeANDSFResults.OK.equals(status) || isInProgress(status))
		{
			LOG.d("WeFiBaseClient - request ", request, " status ", status);
			return;
		}

		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				notifyOnRequestError(request, status);
			}
		});
	}

	/** @return true for the states of a bind or init under way */
	private static boolean isInProgress(WeANDSFResults state)
	{
		return WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE.equals(state)
				|| WeANDSFResults.BIND_IN_PROGRESS.equals(state)
				|| WeANDSFResults.BINDING_SUCCESSFULL.equals(state)
				|| WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT.equals(state)
				|| WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE.equals(state);
	}

	/** @return the WeFiCallbackBitFlags bits of the callbacks the client wants, sent with init */
	protected abstract long callbackFlags();

	protected abstract void notifyOnInitReply(WeANDSFResults initResult, WeFiBasicState currState, String initFailDesc);

	protected abstract void notifyOnServiceDisconnected();

	protected abstract void notifyOnRequestError(WeFiRequests request, WeANDSFResults error);
}
