package wefi.cl;

import com.bratenor.types.hes.TUpdateImportance;

import java.io.Serializable;

/**
 * Software update offer that the server sends in its connect response: the version, the size and
 * md5 of its file, where to get it, how it is offered, and when its rollout ends.
 */
public class Update implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String version;
	private long size;
	private TUpdateImportance importance;
	private String md5;
	private String url;
	private int endOfRollingOut;

	public String getVersion()
	{
		return this.version;
	}

	public long getSize()
	{
		return this.size;
	}

	public TUpdateImportance getImportance()
	{
		return this.importance;
	}

	public String getMd5()
	{
		return this.md5;
	}

	public String getUrl()
	{
		return this.url;
	}

	public int getEndOfRollingOut()
	{
		return this.endOfRollingOut;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setImportance(TUpdateImportance importance)
	{
		this.importance = importance;
	}

	public void setMd5(String md5)
	{
		this.md5 = md5;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setEndOfRollingOut(int endOfRollingOut)
	{
		this.endOfRollingOut = endOfRollingOut;
	}
}
