package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * The base callbacks of a client of the WeFi SDK service: the answer to init, the engine's
 * connection mode and Wi-Fi state, and the loss of the service.<br>
 * Implementing all methods is required.
 */
public interface IWeFiBaseLevelObserver
{
	/**
	 * Reports how the client's init ended: OK with the engine state, or the reason it failed
	 * (binding, EULA, carrier ...) with a description where the engine gave one.
	 */
	public abstract void onInitReply(WeANDSFResults initResult, WeFiBasicState currState, String initFailDesc);

	/**
	 * Reports a change of the engine's connection mode (auto or manual).
	 */
	public abstract void onWeFiAutoModeChanged(WeFiBasicState currState);

	/**
	 * Reports a change of the Wi-Fi state.
	 */
	public abstract void onWiFiStateChanged(WeFiBasicState currState);

	/**
	 * Reports that the connection to the SDK service was lost.
	 */
	public abstract void onServiceDisconnected();
}
