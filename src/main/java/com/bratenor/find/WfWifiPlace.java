/*
 * Wraps a cache place record as a mutable wifi place. Most getters read straight from the record,
 * the venue is built once from the record's venue at creation, and the opn details stay null until
 * SetOpnDetails stores them.
 */
package com.bratenor.find;

import com.bratenor.cache.findwifi.WfVenueRecord;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * Implementation of WfWifiPlaceItf
 *
 */
public class WfWifiPlace implements WfMutableWifiPlaceItf
{
	WfWifiPlaceRecord mRecord;
	WfVenueItf mVenue;	
	/**
	 * Create does not set this; only SetOpnDetails assigns it.
	 */
	WfOpnWifiItf mOpnDetails;
	
	/**
	 * Leaves the venue null when the record has none, so GetVenue then returns null.
	 */
	public static WfWifiPlace Create(WfWifiPlaceRecord rec) {
		//create venue:
		WfVenueRecord venueRec = rec.GetVenue();
		WfVenueItf venue = null;
		if (null != venueRec)
		{
			venue = WfVenue.Create(venueRec);
		} // if (null...)
		
		// Create interface
	    WfWifiPlace self=new WfWifiPlace(rec, venue);				
		return self;
	}
	
	private WfWifiPlace(WfWifiPlaceRecord rec, WfVenueItf venue)
	{
		mRecord = rec;
		mVenue = venue;
	}
	
	@Override
	public String GetSsid() {
		return mRecord.GetSsid();
	}

	@Override
	public TEncMode GetEncMode() {
		return mRecord.GetEncMode();
	}

	@Override
	public TCategory GetCategory() {
		return mRecord.GetCategory();
	}

	@Override
	public boolean GetIsCaptive() {
		return mRecord.GetIsCaptive();
	}

	@Override
	public WfOpnWifiItf GetOpnDetails() {
		return mOpnDetails;
	}

	@Override
	public WfVenueItf GetVenue() {
		return mVenue;
	}

	@Override
	public long GetCreateTime() {
		return mRecord.GetCreateTime();
	}

	@Override
	public void SetOpnDetails(WfOpnWifiItf opn)
	{
		mOpnDetails=opn;
	}
}
