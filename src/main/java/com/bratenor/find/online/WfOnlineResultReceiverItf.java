package com.bratenor.find.online;

import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/*
 * Receives the results of online find-wifi requests.
 */
public interface WfOnlineResultReceiverItf extends WfUnknownItf
{
   /*
	 * Called with the places found by a search request
	 */
    public void FindOnline_OnSearchResults(ArrayList<WfWifiPlaceItf> foundPlaces, WfUnknownItf asyncId);
 	
   /*
	 * Called with the number of results of a count request
	 */
    public void FindOnline_OnCountResults(int numOfResults, WfUnknownItf asyncId);
 
   /*
	 * Called when an online request failed
	 */
    public void FindOnline_OnError(TFindWifiExceptionReason reason, String description, WfPlaceSearch request, WfUnknownItf asyncId, TOnlineRequestType requestType);
 }
