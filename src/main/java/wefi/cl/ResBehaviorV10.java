package wefi.cl;

/**
 * Answer to the behaviour report: status 0 when the server stored the report.
 */
public class ResBehaviorV10 extends ResponseV10
{
	private static final long serialVersionUID = 1L;

	private byte status;

	public byte getStatus()
	{
		return this.status;
	}

	public void setStatus(byte status)
	{
		this.status = status;
	}
}
