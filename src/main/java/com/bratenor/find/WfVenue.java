package com.bratenor.find;

import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.WfVenueRecord;

/**
 * Implementation of WfVenueItf over a venue record.
 */
public class WfVenue implements WfVenueItf
{
	private WfVenueRecord mRecord;

	public static WfVenue Create(WfVenueRecord record)
	{
		return new WfVenue(record);
	}

	private WfVenue(WfVenueRecord record)
	{
		mRecord = record;
	}

	@Override
	public String GetName() { return mRecord.GetName(); }
	@Override
	public double GetLatitude() { return mRecord.GetLatitude(); }
	@Override
	public double GetLongitude() { return mRecord.GetLongitude(); }
	@Override
	public String GetCountry() { return mRecord.GetCountry(); }
	@Override
	public String GetState() { return mRecord.GetState(); }
	@Override
	public String GetCity() { return mRecord.GetCity(); }
	@Override
	public String GetStreet() { return mRecord.GetStreet(); }
	@Override
	public String GetZipCode() { return mRecord.GetZipCode(); }
	@Override
	public TLocationType GetLocationType() { return mRecord.GetLocationType(); }
	@Override
	public double GetDistanceInMeters() { return mRecord.GetDistanceInMeters(); }
}
