package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Sends one callback to the clients of the SDK service, on the ENGINE_CORE pool: walks the
 * clients and calls activate for each one that asked for the callback (matchingCallback) and,
 * unless nullCallbackAllowed, gave a callback binder. A client that cannot be reached is logged
 * and the others still get the callback.
 */
public abstract class BroadcastRunnable extends WeFiRunnable
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);

	private final SdkClientsSmartCollection m_clntsColl;

	protected BroadcastRunnable(SdkClientsSmartCollection clntsColl)
	{
		super(PoolExecutor.ENGINE_CORE, "BroadcastRunnable");
		m_clntsColl = clntsColl;
	}

	@Override
	public void onRun()
	{
		WeFiCallbackBitFlags flag = matchingCallback();
		for (SdkClient clnt : m_clntsColl.clients())
		{
			if (clnt.callback() == null && !nullCallbackAllowed())
			{
				continue;
			}
			if (flag != null && !clnt.wantsCallback(flag))
			{
				continue;
			}

			try
			{
				activate(clnt, clnt.identity());
			}
			catch (RemoteException e)
			{
				LOG.e(getClass().getSimpleName(), " failed to reach client ", clnt.identity(), ": ", e);
			}
		}
	}

	/**
	 * Sends the callback to one client.
	 *
	 * @param clnt The engine client to send callback to
	 * @param clntId The engine client's id
	 */
	public abstract void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException;

	/** @return true if the callback goes also to clients that gave no callback binder */
	public abstract boolean nullCallbackAllowed();

	/** @return the flag a client must have asked for; null for a callback that every client gets */
	protected abstract WeFiCallbackBitFlags matchingCallback();
}
