package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiRequests;

/**
 * Request that asks the service for the networks near the location that the filter gives.
 * The answer comes to onWeANDSFSearchResponse, or, for a count, to onWeANDSFCountResponse.
 */
public class SearchNetworksInVicinityCallable extends WeFiClientCallable
{
	SearchNetworksInVicinityCallable(WeFiBaseClient clnt, WeANDSFSearchFilter searchRequest, boolean isCount)
	{
		super(clnt);
		reset(clnt, searchRequest, isCount);
	}

	public void reset(WeFiBaseClient clnt, WeANDSFSearchFilter searchRequest, boolean isCount)
	{
		super.reset(clnt);
		m_searchRequest = searchRequest;
		m_isCount = isCount;
	}

	protected void innerCall() throws RemoteException
	{
		m_clnt.m_serviceProxy.searchNetworksInVicinity(m_clnt.m_callback, m_clnt.m_id, m_searchRequest, m_isCount);
	}

	public boolean validateInitialization()
	{
		return true;
	}

	protected void sendStatusOnService(WeANDSFResults status) throws RemoteException
	{
		m_clnt.updateRequestStatus(m_isCount ? WeFiRequests.COUNT_NETWORKS_IN_VICINITY
				: WeFiRequests.SEARCH_NETWORKS_IN_VICINITY, status);
	}

	protected boolean checkActionByState(WeFiBasicState StateIn)
	{
		return true;
	}

	private WeANDSFSearchFilter m_searchRequest;
	private boolean m_isCount;
}
