package wefi.cl;

import java.io.Serializable;

/**
 * Location of the device sent with the topology request: coordinates, accuracy, map type, age, speed and map error flag.
 */
public class LocationReq implements Serializable
{
	private static final long serialVersionUID = 1L;

	private double lat;
	private double longt;
	private int accuracy;
	private int mapType;
	private int msSince;
	private float speed;
	private int mapErrorFlag;

	public double getLat()
	{
		return this.lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLongt()
	{
		return this.longt;
	}

	public void setLongt(double longt)
	{
		this.longt = longt;
	}

	public void setAccuracy(int accuracy)
	{
		this.accuracy = accuracy;
	}

	public int getMapType()
	{
		return this.mapType;
	}

	public void setMapType(int mapType)
	{
		this.mapType = mapType;
	}

	public void setMsSince(int msSince)
	{
		this.msSince = msSince;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	public void setMapErrorFlag(int mapErrorFlag)
	{
		this.mapErrorFlag = mapErrorFlag;
	}
}
