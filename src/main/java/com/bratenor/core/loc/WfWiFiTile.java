package com.bratenor.core.loc;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

/**
 * One tile of the Wi-Fi tile cache: its latitude and longitude indices (in 1/factor of a degree,
 * factor being the cache's decimal accuracy factor) and the GMT time it was marked. Two tiles are
 * equal when their indices are, so a tile serves as its own hash key. In the file a tile is its
 * latitude index, its longitude index (int32 each) and its timestamp (int64).
 */
public class WfWiFiTile
{
	private int mLatIndex;
	private int mLonIndex;
	private final int mFactor;
	private final long mTimestamp;

	public static WfWiFiTile Create(int latIndex, int lonIndex, int factor, long timestamp)
	{
		return new WfWiFiTile(latIndex, lonIndex, factor, timestamp);
	}

	public static WfWiFiTile Deserialize(WfBinFileReader file, int factor) throws IOException
	{
		int latIndex = file.ReadInt32();
		int lonIndex = file.ReadInt32();
		long timestamp = file.ReadInt64();
		return Create(latIndex, lonIndex, factor, timestamp);
	}

	private WfWiFiTile(int latIndex, int lonIndex, int factor, long timestamp)
	{
		mLatIndex = latIndex;
		mLonIndex = lonIndex;
		mFactor = factor;
		mTimestamp = timestamp;
	}

	/**
	 * Moves the tile; only for a search key that is not in a map.
	 */
	public void SetIndices(int latIndex, int lonIndex)
	{
		mLatIndex = latIndex;
		mLonIndex = lonIndex;
	}

	public long GetTimestamp()
	{
		return mTimestamp;
	}

	public void Serialize(WfBinFileWriter file) throws IOException
	{
		file.WriteInt32(mLatIndex);
		file.WriteInt32(mLonIndex);
		file.WriteInt64(mTimestamp);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof WfWiFiTile))
		{
			return false;
		}
		WfWiFiTile other = (WfWiFiTile) o;
		return mLatIndex == other.mLatIndex && mLonIndex == other.mLonIndex;
	}

	@Override
	public int hashCode()
	{
		return 31 * mLatIndex + mLonIndex;
	}

	/**
	 * The tile's corner in degrees, e.g. "32.104,34.782".
	 */
	@Override
	public String toString()
	{
		return ((double) mLatIndex / mFactor) + "," + ((double) mLonIndex / mFactor);
	}
}
