package wefi.cl;

/**
 * Topology request (TOPOLOGY): where the device is (location, connected BSSID, connection type);
 * force is 1 when the talk was forced.
 */
public class ReqTopologyV10 extends RequestV10
{
	private static final long serialVersionUID = 1L;

	private int connType;
	private byte[] bssid;
	private LocationReq loc;
	private byte force;

	public int getConnType()
	{
		return this.connType;
	}

	public void setConnType(int connType)
	{
		this.connType = connType;
	}

	public byte[] getBssid()
	{
		return this.bssid;
	}

	public void setBssid(byte[] bssid)
	{
		this.bssid = bssid;
	}

	public LocationReq getLoc()
	{
		return this.loc;
	}

	public void setLoc(LocationReq loc)
	{
		this.loc = loc;
	}

	public byte getForce()
	{
		return this.force;
	}

	public void setForce(byte force)
	{
		this.force = force;
	}
}
