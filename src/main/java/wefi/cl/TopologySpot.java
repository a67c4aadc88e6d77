package wefi.cl;

import java.io.Serializable;

/**
 * One Wi-Fi spot of the topology answer: its access point and where it is.
 */
public class TopologySpot implements Serializable
{
	private static final long serialVersionUID = 1L;

	private byte[] bssid;
	private byte[] ssid;
	private double lat;
	private double longt;

	public byte[] getBssid()
	{
		return this.bssid;
	}

	public void setBssid(byte[] bssid)
	{
		this.bssid = bssid;
	}

	public byte[] getSsid()
	{
		return this.ssid;
	}

	public void setSsid(byte[] ssid)
	{
		this.ssid = ssid;
	}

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
}
