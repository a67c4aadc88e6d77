package wefi.cl;

/**
 * Response to the register request: its status (0 is success), the client number (cnc) and the server id.
 */
public class ResRegisterV10 extends ResponseV10
{
	private static final long serialVersionUID = 1L;

	private int status;
	private int cnc;
	private String serverId;

	public int getStatus()
	{
		return this.status;
	}

	public int getCnc()
	{
		return this.cnc;
	}

	public String getServerId()
	{
		return this.serverId;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setCnc(int cnc)
	{
		this.cnc = cnc;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}
}
