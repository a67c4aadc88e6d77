package wefi.cl;

import java.io.Serializable;

/**
 * WiMAX data of a session, sent with the behaviour report.
 */
public class WimaxData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int rssi;

	public int getRssi()
	{
		return this.rssi;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}
}
