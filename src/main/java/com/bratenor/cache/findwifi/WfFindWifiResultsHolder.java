/*
 * Carries the records found by a search together with their result type, both public and stored as
 * given; SetFindWifiResultType relabels results after creation.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.find.TFindWifiResultType;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

public class WfFindWifiResultsHolder implements WfUnknownItf {

	public ArrayList<WfWifiPlaceRecord> mResults;
	/**
	 * The constructor always replaces this initial value with Create's argument.
	 */
	public TFindWifiResultType mResultType = TFindWifiResultType.WRT_OFFLINE_UPDATED;

	public static WfFindWifiResultsHolder Create(ArrayList<WfWifiPlaceRecord> results, TFindWifiResultType resultType) {
		WfFindWifiResultsHolder self = new WfFindWifiResultsHolder(results, resultType);
		return self;
	}

	private WfFindWifiResultsHolder(ArrayList<WfWifiPlaceRecord> results, TFindWifiResultType resultType) {
		mResults = results;
		mResultType = resultType;
	}
	
	public void SetFindWifiResultType(TFindWifiResultType resultType) {
		mResultType = resultType;
	}
}
