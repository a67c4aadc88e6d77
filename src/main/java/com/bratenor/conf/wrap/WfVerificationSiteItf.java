package com.bratenor.conf.wrap;

/**
 * A site the service detector fetches to tell whether the connection reaches the internet: the
 * fetch passes when the body is exactly the expected one.
 */
public interface WfVerificationSiteItf
{
	String GetName();

	String GetUrl();

	/**
	 * Holds at least GetExpectedBodyLength() bytes.
	 */
	byte[] GetExpectedBody();

	int GetExpectedBodyLength();
}
