package wefi.cl;

import java.io.Serializable;

/**
 * Location of a session with its accuracy, sent with the behaviour report.
 */
public class LocationAndAccuracy implements Serializable
{
	private static final long serialVersionUID = 1L;

	private double lat;
	private double longt;
	private int accuracy;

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

	public int getAccuracy()
	{
		return this.accuracy;
	}

	public void setAccuracy(int accuracy)
	{
		this.accuracy = accuracy;
	}
}
