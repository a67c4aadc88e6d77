package wefi.cl;

/**
 * Answer to the topology request: status 0 and the spots the server knows near the location sent.
 */
public class ResTopologyV10 extends ResponseV10
{
	private static final long serialVersionUID = 1L;

	private byte status;
	private TopologySpot[] spots;
	/** Download URLs of the community cache files to fetch; a file's name is the last part of its URL. */
	private String[] files;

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

	public String[] getFiles()
	{
		return this.files;
	}

	public void setFiles(String[] files)
	{
		this.files = files;
	}
}
