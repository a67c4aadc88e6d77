package wefi.cl;

import java.io.Serializable;

/**
 * Marketing campaign that brought the installation, sent with the register request.
 */
public class Cmpgn implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int channel;
	private int id;
	private int keyword;
	private int creative;
	private String referringUrl;
	private int landPage;
	private long downloadDate;
	private String cookie;

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setKeyword(int keyword)
	{
		this.keyword = keyword;
	}

	public void setCreative(int creative)
	{
		this.creative = creative;
	}

	public void setReferringUrl(String referringUrl)
	{
		this.referringUrl = referringUrl;
	}

	public void setLandPage(int landPage)
	{
		this.landPage = landPage;
	}

	public void setDownloadDate(long downloadDate)
	{
		this.downloadDate = downloadDate;
	}

	public void setCookie(String cookie)
	{
		this.cookie = cookie;
	}
}
