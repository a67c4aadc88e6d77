package wefi.cl;

import java.io.Serializable;

/**
 * Operating system version of a session, sent with the behaviour report.
 */
public class OsVersion implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int osCode;
	private String version;

	public int getOsCode()
	{
		return this.osCode;
	}

	public void setOsCode(int osCode)
	{
		this.osCode = osCode;
	}

	public String getVersion()
	{
		return this.version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}
