package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiBasicState;

/**
 * Request that asks the service to post the user's venue tag of a network to the web server.
 * The dialog type crosses the binder as its int value.
 */
public class UgmVenueWebUpdateCallable extends WeFiClientCallable
{
	UgmVenueWebUpdateCallable(WeFiBaseClient clnt, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, UgmDialogType type)
	{
		super(clnt);
		reset(clnt, apInfo, affinity, ugmCategory, type);
	}

	public void reset(WeFiBaseClient clnt, WeANDSFWifiInfoRequest apInfo, WeFiApAffinity affinity, WeANDSFUgmCategory ugmCategory, UgmDialogType type)
	{
		super.reset(clnt);
		m_apInfo = apInfo;
		m_affinity = affinity;
		m_ugmCategory = ugmCategory;
		m_type = type;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.ugmVenueWebUpdate(m_clnt.m_callback, m_clnt.m_id, m_apInfo, m_affinity, m_ugmCategory,
				m_type.getValue());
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

	private WeANDSFWifiInfoRequest m_apInfo;
	private WeFiApAffinity m_affinity;
	private WeANDSFUgmCategory m_ugmCategory;
	private UgmDialogType m_type;
}
