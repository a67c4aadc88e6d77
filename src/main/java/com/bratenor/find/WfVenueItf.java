package com.bratenor.find;

import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.lang.WfUnknownItf;

/**
 * Where a found Wi-Fi place is: name, position, address, location type and distance from the
 * search center in meters (-1 when unknown).
 */
public interface WfVenueItf extends WfUnknownItf
{
	public String GetName();
	public double GetLatitude();
	public double GetLongitude();
	public String GetCountry();
	public String GetState();
	public String GetCity();
	public String GetStreet();
	public String GetZipCode();
	public TLocationType GetLocationType();
	public double GetDistanceInMeters();
}
