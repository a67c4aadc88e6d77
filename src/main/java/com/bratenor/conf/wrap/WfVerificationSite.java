package com.bratenor.conf.wrap;

/**
 * A verification site: name, URL and the expected body with its length.
 */
public class WfVerificationSite implements WfVerificationSiteItf
{
	private String mName;
	private String mUrl;
	private byte[] mExpectedBody;
	private int mExpectedBodyLength;

	public static WfVerificationSite CreateHome(String name, String url, byte[] expectedBody, int expectedBodyLength)
	{
		WfVerificationSite self = new WfVerificationSite();
		self.Construct(name, url, expectedBody, expectedBodyLength);
		return self;
	}

	private WfVerificationSite()
	{
	}

	private void Construct(String name, String url, byte[] expectedBody, int expectedBodyLength)
	{
		mName = name;
		mUrl = url;
		mExpectedBody = expectedBody;
		mExpectedBodyLength = expectedBodyLength;
	}

	public String GetName()
	{
		return mName;
	}

	public String GetUrl()
	{
		return mUrl;
	}

	public byte[] GetExpectedBody()
	{
		return mExpectedBody;
	}

	public int GetExpectedBodyLength()
	{
		return mExpectedBodyLength;
	}
}
