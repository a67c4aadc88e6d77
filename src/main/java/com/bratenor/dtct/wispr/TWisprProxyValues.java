package com.bratenor.dtct.wispr;

/**
 * Whether the WISPr gateway announced itself through a Proxy message.
 */
public enum TWisprProxyValues
{
	WSP_NO_PROXY,
	WSP_PROXY_EXISTS;
}
