package wefi.cl;

import java.io.Serializable;

/**
 * One scanned candidate network of a session, sent with the behaviour report.
 */
public class CnrScan implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long cnr;
	private int rssi;

	public long getCnr()
	{
		return this.cnr;
	}

	public void setCnr(long cnr)
	{
		this.cnr = cnr;
	}

	public int getRssi()
	{
		return this.rssi;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}
}
