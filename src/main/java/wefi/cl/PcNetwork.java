package wefi.cl;

import java.io.Serializable;

/**
 * Network parameters for PCs that the server sends in its connect response.
 */
public class PcNetwork implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int maxTopologySpots;
	private int maxPacketRetries;
	private int singlePacketTimeout;
	private int wholeTransactionTimeout;
	private int topologyInterval;
	private RssiLimit wifiLimit;

	public int getMaxTopologySpots()
	{
		return this.maxTopologySpots;
	}

	public void setMaxTopologySpots(int maxTopologySpots)
	{
		this.maxTopologySpots = maxTopologySpots;
	}

	public int getMaxPacketRetries()
	{
		return this.maxPacketRetries;
	}

	public void setMaxPacketRetries(int maxPacketRetries)
	{
		this.maxPacketRetries = maxPacketRetries;
	}

	public int getSinglePacketTimeout()
	{
		return this.singlePacketTimeout;
	}

	public void setSinglePacketTimeout(int singlePacketTimeout)
	{
		this.singlePacketTimeout = singlePacketTimeout;
	}

	public int getWholeTransactionTimeout()
	{
		return this.wholeTransactionTimeout;
	}

	public void setWholeTransactionTimeout(int wholeTransactionTimeout)
	{
		this.wholeTransactionTimeout = wholeTransactionTimeout;
	}

	public int getTopologyInterval()
	{
		return this.topologyInterval;
	}

	public void setTopologyInterval(int topologyInterval)
	{
		this.topologyInterval = topologyInterval;
	}

	public RssiLimit getWifiLimit()
	{
		return this.wifiLimit;
	}

	public void setWifiLimit(RssiLimit wifiLimit)
	{
		this.wifiLimit = wifiLimit;
	}
}
