package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

/**
 * Tells every client of the engine's new Wi-Fi state (onWiFiStateChanged): after a change of the
 * device's Wi-Fi state, and after a scan with the visible APs.
 */
public class WiFiStateChangedAction extends BroadcastRunnable
{
	private final WeFiExtendedState m_state;

	public WiFiStateChangedAction(SdkClientsSmartCollection clntsColl, WeFiExtendedState state)
	{
		super(clntsColl);
		m_state = state;
	}

	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException
	{
		clnt.callback().onWiFiStateChanged(m_state);
	}

	@Override
	public boolean nullCallbackAllowed()
	{
		return false;
	}

	@Override
	protected WeFiCallbackBitFlags matchingCallback()
	{
		return null;
	}
}
