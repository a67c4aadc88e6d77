package com.bratenor.types.loc;

import java.util.ArrayList;

/**
 * Map tiles of the web Mercator grid (2^zoom x 2^zoom tiles, x growing east from longitude -180,
 * y growing south from latitude 85.0511) and their pids. A pid numbers the tiles of all zoom
 * levels in one sequence: the tiles of zoom 0, then of zoom 1, and so on, row by row within a
 * level. So pid 0 is the single tile that covers the whole world.
 */
public class WfTileUtils
{
	//* Latitude limit of the web Mercator grid, in degrees.
	public static final double MAX_LATITUDE = 85.05112878;

	private WfTileUtils() {}

	/**
	 * Pid of the tile at the given zoom that holds the point. Points beyond the grid's latitude
	 * limit belong to the top or bottom row.
	 */
	public static int CalculatePid(double latitude, double longitude, int zoom)
	{
		final int n = 1 << zoom;
		return Pid(zoom, TileX(longitude, n), TileY(latitude, n));
	}

	/**
	 * Pids of the tiles at the given zoom that meet the square around the circle of radiusMeters
	 * around the point, row by row from north to south. The east-west span wraps over longitude
	 * 180; a circle reaching a pole takes whole rows. The tile of the point itself is always in
	 * the list.
	 */
	public static ArrayList<Integer> CreateTilesGridInRadius(double latitude, double longitude, int zoom, double radiusMeters)
	{
		final int n = 1 << zoom;
		final double angularRadius = radiusMeters / WfEarthUtils.EARTH_RADIUS_METERS; // radians
		final double dLat = Math.toDegrees(angularRadius);

		final double north = Math.min(latitude + dLat, MAX_LATITUDE);
		final double south = Math.max(latitude - dLat, -MAX_LATITUDE);

		// Longitude half-span of the circle: asin(sin(r)/cos(lat)), all longitudes once the
		// circle holds a pole.
		boolean allColumns;
		double dLon = 0;
		final double sinR = Math.sin(Math.min(angularRadius, Math.PI / 2.0));
		final double cosLat = Math.cos(Math.toRadians(latitude));
		if (angularRadius >= Math.PI / 2.0 || Math.abs(latitude) + dLat >= 90.0 || sinR >= cosLat)
		{
			allColumns = true;
		}
		else
		{
			dLon = Math.toDegrees(Math.asin(sinR / cosLat));
			allColumns = (dLon >= 180.0);
		}

		int firstX;
		int numX;
		if (allColumns)
		{
			firstX = 0;
			numX = n;
		}
		else
		{
			// Unwrapped column numbers; they may lie outside 0..n-1 and are wrapped below.
			firstX = (int) Math.floor((longitude - dLon + 180.0) / 360.0 * n);
			final int lastX = (int) Math.floor((longitude + dLon + 180.0) / 360.0 * n);
			numX = Math.min(lastX - firstX + 1, n);
		}

		final int firstY = TileY(north, n);
		final int lastY = TileY(south, n);

		ArrayList<Integer> pids = new ArrayList<Integer>();
		for (int y = firstY; y <= lastY; ++y)
		{
			for (int i = 0; i < numX; ++i)
			{
				final int x = Math.floorMod(firstX + i, n);
				pids.add(Integer.valueOf(Pid(zoom, x, y)));
			}
		}
		return pids;
	}

	// Tile column of a longitude; longitudes outside -180..180 wrap.
	private static int TileX(double longitude, int n)
	{
		final int x = (int) Math.floor((longitude + 180.0) / 360.0 * n);
		return Math.floorMod(x, n);
	}

	// Tile row of a latitude (0 in the north), clamped to the grid.
	private static int TileY(double latitude, int n)
	{
		final double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
		final double latRad = Math.toRadians(lat);
		final double mercator = Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad));
		int y = (int) Math.floor((1.0 - mercator / Math.PI) / 2.0 * n);
		if (y < 0)
			y = 0;
		if (y > n - 1)
			y = n - 1;
		return y;
	}

	// Tiles of the zoom levels below this one, (4^zoom - 1) / 3, then the tile's place in its row.
	private static int Pid(int zoom, int x, int y)
	{
		final long levelsBefore = ((1L << (2 * zoom)) - 1) / 3;
		return (int) (levelsBefore + ((long) y << zoom) + x);
	}
}
