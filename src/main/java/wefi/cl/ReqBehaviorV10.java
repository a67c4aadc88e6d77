package wefi.cl;

/**
 * Behaviour report request (BEHAVIOR): the sessions of the pending report.
 */
public class ReqBehaviorV10 extends RequestV10
{
	private static final long serialVersionUID = 1L;

	private BaseSession[] sessions;
	/** The behaviour manager's report, in the layout of its report file. */
	private byte[] report;

	public BaseSession[] getSessions()
	{
		return this.sessions;
	}

	public void setSessions(BaseSession[] sessions)
	{
		this.sessions = sessions;
	}

	public byte[] getReport()
	{
		return this.report;
	}

	public void setReport(byte[] report)
	{
		this.report = report;
	}
}
