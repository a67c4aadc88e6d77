package wefi.cl;

import java.io.Serializable;

/**
 * Traffic reduction limits and bandwidth-test intervals for cellular and Wi-Fi that the server sends in its connect response.
 */
public class MobileNetwork implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int bwLimitCell;
	private int packetLimitCell;
	private int cacheFilesLimitCell;
	private int bwLimitWiFi;
	private int packetLimitWiFi;
	private int cacheFilesLimitWiFi;
	private int bwIntervalOnCell;
	private int bwIntervalOnAp;

	public int getBwLimitCell()
	{
		return this.bwLimitCell;
	}

	public int getPacketLimitCell()
	{
		return this.packetLimitCell;
	}

	public int getCacheFilesLimitCell()
	{
		return this.cacheFilesLimitCell;
	}

	public int getBwLimitWiFi()
	{
		return this.bwLimitWiFi;
	}

	public int getPacketLimitWiFi()
	{
		return this.packetLimitWiFi;
	}

	public int getCacheFilesLimitWiFi()
	{
		return this.cacheFilesLimitWiFi;
	}

	public int getBwIntervalOnCell()
	{
		return this.bwIntervalOnCell;
	}

	public int getBwIntervalOnAp()
	{
		return this.bwIntervalOnAp;
	}

	public void setBwLimitCell(int bwLimitCell)
	{
		this.bwLimitCell = bwLimitCell;
	}

	public void setPacketLimitCell(int packetLimitCell)
	{
		this.packetLimitCell = packetLimitCell;
	}

	public void setCacheFilesLimitCell(int cacheFilesLimitCell)
	{
		this.cacheFilesLimitCell = cacheFilesLimitCell;
	}

	public void setBwLimitWiFi(int bwLimitWiFi)
	{
		this.bwLimitWiFi = bwLimitWiFi;
	}

	public void setPacketLimitWiFi(int packetLimitWiFi)
	{
		this.packetLimitWiFi = packetLimitWiFi;
	}

	public void setCacheFilesLimitWiFi(int cacheFilesLimitWiFi)
	{
		this.cacheFilesLimitWiFi = cacheFilesLimitWiFi;
	}

	public void setBwIntervalOnCell(int bwIntervalOnCell)
	{
		this.bwIntervalOnCell = bwIntervalOnCell;
	}

	public void setBwIntervalOnAp(int bwIntervalOnAp)
	{
		this.bwIntervalOnAp = bwIntervalOnAp;
	}
}
