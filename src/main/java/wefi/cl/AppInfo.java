package wefi.cl;

import java.io.Serializable;

/**
 * Description of an application package (domain, name, tag, versions, features) sent with the access and register requests.
 */
public class AppInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String domain;
	private String pkg;
	private String tag;
	private long appVer;
	private long wefiVer;
	private long cpVer;
	private String features;

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public void setPkg(String pkg)
	{
		this.pkg = pkg;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public void setAppVer(long appVer)
	{
		this.appVer = appVer;
	}

	public void setWefiVer(long wefiVer)
	{
		this.wefiVer = wefiVer;
	}

	public void setCpVer(long cpVer)
	{
		this.cpVer = cpVer;
	}

	public void setFeatures(String features)
	{
		this.features = features;
	}
}
