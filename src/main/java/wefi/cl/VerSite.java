package wefi.cl;

import java.io.Serializable;

/**
 * One verification site (internet test address) that the server sends in its connect response:
 * its name, URL and the body the URL answers when the internet is reached.
 */
public class VerSite implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;

	private String url;

	private String body;

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getBody()
	{
		return this.body;
	}

	public void setBody(String body)
	{
		this.body = body;
	}
}
