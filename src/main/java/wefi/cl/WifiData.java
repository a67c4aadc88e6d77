package wefi.cl;

import java.io.Serializable;

/**
 * Wi-Fi data of a session: the Wi-Fi state and the networks around, sent with the behaviour report.
 */
public class WifiData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private byte wifiAround;
	private byte wifiState;
	private byte candidates;

	public byte getWifiAround()
	{
		return this.wifiAround;
	}

	public void setWifiAround(byte wifiAround)
	{
		this.wifiAround = wifiAround;
	}

	public byte getWifiState()
	{
		return this.wifiState;
	}

	public void setWifiState(byte wifiState)
	{
		this.wifiState = wifiState;
	}

	public byte getCandidates()
	{
		return this.candidates;
	}

	public void setCandidates(byte candidates)
	{
		this.candidates = candidates;
	}
}
