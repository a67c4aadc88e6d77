package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * A JSON array made by the platform (WfNetGlobals.AllocateJsonArray); toString gives the JSON text.
 */
public interface WfJsonArrayItf extends WfUnknownItf {
	public int length();
	public WfJsonObjectItf GetJsonObject(int index) throws Exception;
	/** Appends value at the end. */
	public void PutString(String value);
}
