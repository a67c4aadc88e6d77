package com.bratenor.net.util;

import com.bratenor.lang.WfUnknownItf;

/**
 * Keeps the cookies that the servers of one detection set, and gives them back for later requests.
 */
public interface WfCookieStorageItf extends WfUnknownItf {
	/** The value of a Cookie header for a request to url; empty when no stored cookie applies. */
	public String CreateCookieHeader(String url);
	/** Stores the cookie of a Set-Cookie header value received from url. */
	public void StoreCookie(String setCookieHeader, String url);
}
