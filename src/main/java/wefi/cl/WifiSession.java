/*
 * Adds Wi-Fi connection fields to the counters and data inherited from ConnSession and
 * BaseSession: a cnr value, raw bssid bytes, the connDev int, the connDevBitmask long and an
 * activeMode byte.
 */
package wefi.cl;

public class WifiSession extends ConnSession
{
	private static final long serialVersionUID = 1L;

	private long cnr;
	
	/**
	 * setBssid stores the caller's array reference, so the bytes stay shared with whoever passed
	 * them in.
	 */
	private byte[] bssid;
	
	private int connDev;
	
	/**
	 * connDevBitmask and connDev are set separately; nothing here derives one from the other.
	 */
	private long connDevBitmask;
	
	private byte activeMode;
	
	public long getCnr()
	{
		return this.cnr;
	}

	public void setCnr(long cnr)
	{
		this.cnr = cnr;
	}

	public byte[] getBssid()
	{
		return this.bssid;
	}

	public void setBssid(byte[] bssid)
	{
		this.bssid = bssid;
	}

	public int getConnDev()
	{
		return connDev;
	}

	public void setConnDev(int connDev)
	{
		this.connDev = connDev;
	}
	
	public long getConnDevBitmask()
	{
		return connDevBitmask;
	}

	public void setConnDevBitmask(long connDevBitmask)
	{
		this.connDevBitmask = connDevBitmask;
	}

	public byte getActiveMode() {
		return activeMode;
	}
	
	public void setActiveMode(byte activeMode) {
		this.activeMode = activeMode;
	}
}
