package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * A JSON object made by the platform (WfNetGlobals.AllocateJsonObject). Getters throw when the
 * name is missing or of another type; toString gives the JSON text.
 */
public interface WfJsonObjectItf extends WfUnknownItf {
	/** True when name is missing or holds JSON null. */
	public boolean IsNull(String name);
	public int GetInt32(String name) throws Exception;
	public long GetInt64(String name) throws Exception;
	public double GetFloat64(String name) throws Exception;
	public boolean GetBoolean(String name) throws Exception;
	public String GetString(String name) throws Exception;
	public WfJsonArrayItf GetJsonArray(String name) throws Exception;
	public void PutInt32(String name, int value) throws Exception;
	public void PutInt64(String name, long value) throws Exception;
	public void PutFloat64(String name, double value) throws Exception;
	public void PutBoolean(String name, boolean value) throws Exception;
	public void PutString(String name, String value) throws Exception;
	public void PutJsonArray(String name, WfJsonArrayItf value) throws Exception;
}
