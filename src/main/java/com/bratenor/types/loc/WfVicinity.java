package com.bratenor.types.loc;

import com.bratenor.lang.WfUnknownItf;

/**
 * A circle on earth: a center point and a radius in meters, as a find-Wi-Fi search gives it.
 */
public class WfVicinity implements WfUnknownItf
{
	private WfCoordinates mCenter;
	private double mRadius;

	/**
	 * The center is copied, so later changes to the caller's point do not move the vicinity. A
	 * null center stays null (a vicinity without a location).
	 */
	public static WfVicinity Create(WfCoordinates center, double radiusMeters)
	{
		return new WfVicinity(center == null ? null : center.Clone(), radiusMeters);
	}

	private WfVicinity(WfCoordinates center, double radiusMeters)
	{
		mCenter = center;
		mRadius = radiusMeters;
	}

	public WfCoordinates GetCenter() { return mCenter; }

	//* Radius in meters.
	public double GetRadius() { return mRadius; }
}
