package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;

/**
 * Where a Wi-Fi place is: its name, position, address and location type, and its distance from
 * the center of the search that found it (-1 until a search sets it).
 */
public class WfVenueRecord implements WfUnknownItf
{
	private String mName;
	private double mLatitude;
	private double mLongitude;
	private String mCountry;
	private String mState;
	private String mCity;
	private String mStreet;
	private String mZipCode;
	private TLocationType mLocationType;
	private double mDistanceInMeters = -1;

	public static WfVenueRecord Create(String name, double latitude, double longitude, String country, String state,
			String city, String street, String zipCode, TLocationType locationType)
	{
		return new WfVenueRecord(name, latitude, longitude, country, state, city, street, zipCode, locationType);
	}

	private WfVenueRecord(String name, double latitude, double longitude, String country, String state,
			String city, String street, String zipCode, TLocationType locationType)
	{
		mName = name;
		mLatitude = latitude;
		mLongitude = longitude;
		mCountry = country;
		mState = state;
		mCity = city;
		mStreet = street;
		mZipCode = zipCode;
		mLocationType = locationType;
	}

	public String GetName() { return mName; }
	public double GetLatitude() { return mLatitude; }
	public double GetLongitude() { return mLongitude; }
	public String GetCountry() { return mCountry; }
	public String GetState() { return mState; }
	public String GetCity() { return mCity; }
	public String GetStreet() { return mStreet; }
	public String GetZipCode() { return mZipCode; }
	public TLocationType GetLocationType() { return mLocationType; }
	public double GetDistanceInMeters() { return mDistanceInMeters; }

	public void SetDistanceInMeters(double distanceInMeters)
	{
		mDistanceInMeters = distanceInMeters;
	}
}
