/*
 * Turns the results of a Wi-Fi place search or count into calls on one SDK client's callback.
 * Places are converted with General.cloneWfWifiPlaceItf, null conversions are dropped, and the
 * rest are sorted by ascending distance before sending. Errors are mapped to WeANDSFResults codes
 * and sent with the request type chosen at construction. Failures while calling the client are
 * logged, not rethrown.
 */
package com.bratenor.engine.sdk.callback;

import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.util.General;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Receives network search results and forwards them to client as WeFiCallback
 */
public class SearchNetworksResultsListener implements WfFindWifiResultReceiverItf{
	
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SDK);
	private SdkClient m_client;
	private WeANDSFSearchComparar m_comparer;
	/**
	 * Used only when reporting errors, so the client can tell whether its search request or its
	 * count request failed.
	 */
	private WeFiRequests m_request = WeFiRequests.SEARCH_NETWORKS_IN_VICINITY;

	public SearchNetworksResultsListener(SdkClient client, boolean isCount){
		m_client =  client;
		if(isCount ){
			m_request = WeFiRequests.COUNT_NETWORKS_IN_VICINITY;
		}
	}
	
	@Override
	public void FindWifi_OnResults(ArrayList<WfWifiPlaceItf> wifiPlacesLst, TFindWifiResultType resType) {
		ArrayList<WeANDSFSearchResponse> resLst = null; 
		try	{
			// If conversion or sorting throws, the error is reported and whatever was collected so
			// far is still sent, possibly unsorted. A null or empty input sends an empty list.
			resLst = new ArrayList<WeANDSFSearchResponse>();
			if (wifiPlacesLst != null && wifiPlacesLst.size() > 0){
				LOG.d("SearchNetworksResultsListener:FindWifi_OnResults - list size:", wifiPlacesLst.size(), " res:", resType);
				WeANDSFSearchResponse wifiRes;
				for (WfWifiPlaceItf wifi : wifiPlacesLst){
					wifiRes = General.cloneWfWifiPlaceItf(wifi);
					if (wifiRes != null){
						resLst.add(wifiRes);
					}
				}
				// Created once on first use and reused for later results on this listener.
				if(m_comparer == null){
					m_comparer = new WeANDSFSearchComparar();
				}
				Collections.sort(resLst, m_comparer);
			}else{
				LOG.d("SearchNetworksResultsListener:FindWifi_OnResults - got empty list");
			}
		}catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		
		boolean isUpdate = true;
		try	{	
			// Only offline results that were not updated clear the flag. A null resType throws
			// here and is caught below, so nothing is sent.
			if (resType.equals(TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED)){
				isUpdate = false;
			}
			m_client.callback().onWeANDSFSearchResponse(resLst, isUpdate);
		}catch (Throwable e) {
			LOG.e("SearchNetworksResultsListener failed to send response to client - probably since client process does not exists");
		}		
	}

	@Override
	public void FindWifi_OnError(TFindWifiExceptionReason exceptionReason, String msg) {
		LOG.d("SearchNetworksResultsListener:FindWifi_OnError - error:", exceptionReason);
		try	{
			try{
				// A null exceptionReason makes the switch throw. The inner catch then still sends
				// GENERAL_ERROR. If that send fails too, the outer catch only logs.
				switch (exceptionReason) {
					case FWR_NO_FILES:
						m_client.callback().onRequestError(m_request, WeANDSFResults.SEARCH_FILES_NOT_FOUND);
						break;
					case FWR_ILLEGAL_SERACH:
						m_client.callback().onRequestError(m_request, WeANDSFResults.INVALID_SEARCH_FILTER);
						break;
					case FWR_NO_INTERNET:
						m_client.callback().onRequestError(m_request, WeANDSFResults.NO_INTERNET);
						break;
					case FWR_NETWORK_ERROR:
						m_client.callback().onRequestError(m_request, WeANDSFResults.NETWORK_ERROR);
						break;
					case FWR_FLOODGATE_LIMIT_REACHED:
						m_client.callback().onRequestError(m_request, WeANDSFResults.FLOODGATE_LIMT_REACHED);
						break;
					default:
						m_client.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);
				}
			}catch (Throwable e) {
				m_client.callback().onRequestError(m_request, WeANDSFResults.GENERAL_ERROR);
			}
		}catch (Throwable e) {
			LOG.e("SearchNetworksResultsListener:FindWifi_OnError - error=", exceptionReason, " failed to send response to client - probably since client process does not exists");
		}
	}

	@Override
	public void FindWifi_OnCountResults(int totalCount, TFindWifiResultType resType) {
		LOG.d("SearchNetworksResultsListener:FindWifi_OnCountResults - count:", totalCount, " res:", resType);
		boolean isUpdate = true;
		try	{	
			// Uses the same update-flag rule as list results. A count of 0 is forwarded like any
			// other value.
			if (resType.equals(TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED)){
				isUpdate = false;
			}
			m_client.callback().onWeANDSFCountResponse(totalCount, isUpdate);
		}catch (Throwable e) {
			LOG.e("SearchNetworksResultsListener failed to send response to client - probably since client process does not exists");
		}		
	}
	
	private class WeANDSFSearchComparar implements Comparator<WeANDSFSearchResponse>{
		@Override
		public int compare(WeANDSFSearchResponse lhs, WeANDSFSearchResponse rhs) {
			int ret = 0; 
			if (lhs != rhs){
				if (lhs == null){
					ret = -1; 
				}else{
					if (rhs == null){
						ret = 1; 
					}else{
						// Only the sign of the difference matters. For example, distances 120 and
						// 45 give 75, so the method returns 1 and the 45 entry comes first.
						if ((lhs.getDistance()- rhs.getDistance()) > 0){
							ret = 1;
						}else{
							if ((lhs.getDistance()- rhs.getDistance()) < 0){
								ret = -1;
							}
						}
					}
				}
			}
			return ret;
		}
	}
}
