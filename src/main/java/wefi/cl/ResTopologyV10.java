package wefi.cl;

/**
 * Answer to the topology request: status 0 and the spots the server knows near the location sent.
 */
public class ResTopologyV10 extends ResponseV10
{
	private static final long serialVersionUID = 1L;

	private byte status;
	private TopologySpot[] spots;

	public byte getStatus()
	{
		return this.status;
	}

	public void setStatus(byte status)
	{
		this.status = status;
	}

	public TopologySpot[] getSpots()
	{
		return this.spots;
	}

	public void setSpots(TopologySpot[] spots)
	{
		this.spots = spots;
	}
}
