package wefi.cl;

/**
 * Behaviour report request (BEHAVIOR): the sessions of the pending report.
 */
public class ReqBehaviorV10 extends RequestV10
{
	private static final long serialVersionUID = 1L;

	private BaseSession[] sessions;

	public BaseSession[] getSessions()
	{
		return this.sessions;
	}

	public void setSessions(BaseSession[] sessions)
	{
		this.sessions = sessions;
	}
}
