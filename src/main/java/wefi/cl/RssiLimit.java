package wefi.cl;

import java.io.Serializable;

/**
 * Wi-Fi signal limits (minimum and maximum RSSI) that the server sends with the network configuration.
 */
public class RssiLimit implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int min;
	private int max;

	public int getMin()
	{
		return this.min;
	}

	public int getMax()
	{
		return this.max;
	}

	public void setMin(int min)
	{
		this.min = min;
	}

	public void setMax(int max)
	{
		this.max = max;
	}
}
