package com.bratenor.types.loc;

/**
 * Distances on the earth, taken as a sphere of the mean earth radius, and the index of the grid
 * cell that holds a coordinate.
 */
public class WfEarthUtils
{
	//* Mean earth radius (IUGG), in meters.
	public static final double EARTH_RADIUS_METERS = 6371008.8;

	private WfEarthUtils() {}

	/**
	 * Great-circle distance in meters between two points given in degrees (haversine formula,
	 * which stays exact for short distances).
	 */
	public static double DistanceInMeters(double latitude1, double longitude1, double latitude2, double longitude2)
	{
		final double lat1 = Math.toRadians(latitude1);
		final double lat2 = Math.toRadians(latitude2);
		final double sinHalfDLat = Math.sin((lat2 - lat1) / 2.0);
		final double sinHalfDLon = Math.sin(Math.toRadians(longitude2 - longitude1) / 2.0);
		double a = sinHalfDLat * sinHalfDLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfDLon * sinHalfDLon;
		if (a > 1.0)
			a = 1.0; // rounding near antipodal points
		return 2.0 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(a));
	}

	public static double DistanceInMeters(WfCoordinates point1, WfCoordinates point2)
	{
		return DistanceInMeters(point1.GetLatitude(), point1.GetLongitude(),
				point2.GetLatitude(), point2.GetLongitude());
	}

	/**
	 * Meters along a meridian per degree of latitude (about 111,195 m), the same everywhere on the
	 * sphere.
	 */
	public static double metersPerLatitude()
	{
		return EARTH_RADIUS_METERS * Math.PI / 180.0;
	}

	/**
	 * Meters along the parallel at the given latitude per degree of longitude; it shrinks with the
	 * cosine of the latitude and is 0 at the poles.
	 */
	public static double metersPerLongitude(double latitude)
	{
		return metersPerLatitude() * Math.cos(Math.toRadians(latitude));
	}

	/**
	 * Index of the grid cell that holds a latitude or longitude. The index is in units of
	 * 10^-numDecimalDigits degrees, rounded down (towards south/west, also for negative degrees)
	 * to a multiple of digitsPerTile, so it is the cell's south or west edge in those units. With
	 * 3 decimal digits and 2 digits per tile (500 tiles per degree), 32.1053 gives 32104 and
	 * -0.0005 gives -2.
	 */
	public static int TileDimIndex(double degrees, int numDecimalDigits, int digitsPerTile)
	{
		double factor = 1.0;
		for (int i = 0; i < numDecimalDigits; ++i)
			factor *= 10.0;
		// The tiny addition keeps a value that is exactly on an edge (such as an edge computed
		// from an index) in its own cell despite binary rounding, e.g. 32.104 * 1000.
		final long units = (long) Math.floor(degrees * factor + 1e-6);
		final long index = Math.floorDiv(units, (long) digitsPerTile) * digitsPerTile;
		return (int) index;
	}
}
