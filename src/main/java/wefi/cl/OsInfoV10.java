package wefi.cl;

import java.io.Serializable;

/**
 * Operating system description of the device, sent with the register and connect requests.
 */
public class OsInfoV10 implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** TOsCode value. */
	private int os;
	private int major;
	private int minor;
	private short servicePack;
	private int build;
	private int revision;
	private String edition;
	private int language;

	public int getOs()
	{
		return this.os;
	}

	public void setOs(int os)
	{
		this.os = os;
	}

	public int getMajor()
	{
		return this.major;
	}

	public void setMajor(int major)
	{
		this.major = major;
	}

	public int getMinor()
	{
		return this.minor;
	}

	public void setMinor(int minor)
	{
		this.minor = minor;
	}

	public short getServicePack()
	{
		return this.servicePack;
	}

	public void setServicePack(short servicePack)
	{
		this.servicePack = servicePack;
	}

	public int getBuild()
	{
		return this.build;
	}

	public void setBuild(int build)
	{
		this.build = build;
	}

	public int getRevision()
	{
		return this.revision;
	}

	public void setRevision(int revision)
	{
		this.revision = revision;
	}

	public String getEdition()
	{
		return this.edition;
	}

	public void setEdition(String edition)
	{
		this.edition = edition;
	}

	public int getLanguage()
	{
		return this.language;
	}

	public void setLanguage(int language)
	{
		this.language = language;
	}
}
