package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * A point on earth in degrees: latitude (north positive) and longitude (east positive). It is
 * mutable, so a holder that keeps one it was given should keep a Clone.
 */
public class WfCoordinates implements WfUnknownItf
{
	private double mLatitude;
	private double mLongitude;

	public static WfCoordinates Create(double latitude, double longitude)
	{
		return new WfCoordinates(latitude, longitude);
	}

	private WfCoordinates(double latitude, double longitude)
	{
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double GetLatitude() { return mLatitude; }
	public double GetLongitude() { return mLongitude; }

	public void SetLatitude(double latitude) { mLatitude = latitude; }
	public void SetLongitude(double longitude) { mLongitude = longitude; }

	public void Set(double latitude, double longitude)
	{
		mLatitude = latitude;
		mLongitude = longitude;
	}

	//* Moves the point north by degrees (south when negative); no wrapping is done.
	public void AddLatitude(double degrees) { mLatitude += degrees; }
	//* Moves the point east by degrees (west when negative); no wrapping is done.
	public void AddLongitude(double degrees) { mLongitude += degrees; }

	public WfCoordinates Clone()
	{
		return Create(mLatitude, mLongitude);
	}

	@Override
	public String toString()
	{
		return mLatitude + "," + mLongitude;
	}
}
