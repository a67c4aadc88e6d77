package com.bratenor.engine.sdk;

import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSdkServiceVersion;

/**
 * The engine's record of one client bound to the SDK service: its identity, the callback binder
 * it gave at init, the WeFiCallbackBitFlags bits of the callbacks it asked for, and the SDK
 * version of its side.
 */
public class SdkClient
{
	private final WeFiSdkClientIdentity m_id;
	private final IWeFiCallback m_callback;
	private final long m_callbackFlags;
	private final WeFiSdkServiceVersion m_otherPartyVer;

	public SdkClient(WeFiSdkClientIdentity id, IWeFiCallback callback, long callbackFlags,
			WeFiSdkServiceVersion otherPartyVer)
	{
		m_id = id;
		m_callback = callback;
		m_callbackFlags = callbackFlags;
		m_otherPartyVer = otherPartyVer;
	}

	public WeFiSdkClientIdentity identity()
	{
		return m_id;
	}

	/** @return the client's callback binder; null if it gave none */
	public IWeFiCallback callback()
	{
		return m_callback;
	}

	/** @return the SDK version of the client's side; null when unknown */
	public WeFiSdkServiceVersion otherPartyVer()
	{
		return m_otherPartyVer;
	}

	/** @return true if the client asked for the callback of this flag */
	public boolean wantsCallback(WeFiCallbackBitFlags flag)
	{
		return (m_callbackFlags & flag.getValue()) != 0;
	}

	@Override
	public String toString()
	{
		return "SdkClient " + m_id + " flags=" + m_callbackFlags;
	}
}
