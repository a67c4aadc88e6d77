package com.bratenor.dtct.html;

/**
 * HTTP method of a queued request (WfHttpRequest).
 */
public enum THttpRequestMethod
{
	HRM_POST;
}
