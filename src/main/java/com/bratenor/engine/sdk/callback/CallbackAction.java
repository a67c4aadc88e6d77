package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Sends one engine event, a call on a client's callback binder, to the clients that asked for its
 * flag (to every client when the flag is null): the mode, the server state, the settings, the
 * community cache and the lists the clients ask for.
 */
public class CallbackAction extends BroadcastRunnable
{
	/** The call on one client's callback binder. */
	public interface Call
	{
		void on(IWeFiCallback callback) throws RemoteException;
	}

	private final WeFiCallbackBitFlags m_flag;
	private final Call m_call;

	public CallbackAction(SdkClientsSmartCollection clntsColl, WeFiCallbackBitFlags flag, Call call)
	{
		super(clntsColl);
		m_flag = flag;
		m_call = call;
	}

	/**
	 * Sends the call to the clients of the engine's service, in order after the callbacks sent
	 * before it; nothing while the service does not run.
	 */
	public static void toClients(WeFiCallbackBitFlags flag, Call call)
	{
		SdkService service = SdkService.getInstance();
		if (service != null)
		{
			new CallbackAction(service.clients(), flag, call).submitOnThreadPool();
		}
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		m_call.on(clnt.callback());
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback()
	{
		return m_flag;
	}
}
