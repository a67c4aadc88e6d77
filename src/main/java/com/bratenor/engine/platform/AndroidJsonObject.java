package com.bratenor.engine.platform;

import org.json.JSONObject;

import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;

/**
 * A JSON object of the core on org.json's JSONObject. Getters throw JSONException when the name is
 * missing or its value cannot be read as the type asked for; toString gives the JSON text.
 */
class AndroidJsonObject implements WfJsonObjectItf
{
	private final JSONObject m_object;

	AndroidJsonObject(JSONObject object)
	{
		m_object = object;
	}

	@Override
	public boolean IsNull(String name)
	{
		return m_object.isNull(name);
	}

	@Override
	public int GetInt32(String name) throws Exception
	{
		return m_object.getInt(name);
	}

	@Override
	public long GetInt64(String name) throws Exception
	{
		return m_object.getLong(name);
	}

	@Override
	public double GetFloat64(String name) throws Exception
	{
		return m_object.getDouble(name);
	}

	@Override
	public boolean GetBoolean(String name) throws Exception
	{
		return m_object.getBoolean(name);
	}

	@Override
	public String GetString(String name) throws Exception
	{
		return m_object.getString(name);
	}

	@Override
	public WfJsonArrayItf GetJsonArray(String name) throws Exception
	{
		return new AndroidJsonArray(m_object.getJSONArray(name));
	}

	@Override
	public void PutInt32(String name, int value) throws Exception
	{
		m_object.put(name, value);
	}

	@Override
	public void PutInt64(String name, long value) throws Exception
	{
		m_object.put(name, value);
	}

	@Override
	public void PutFloat64(String name, double value) throws Exception
	{
		m_object.put(name, value);
	}

	@Override
	public void PutBoolean(String name, boolean value) throws Exception
	{
		m_object.put(name, value);
	}

	@Override
	public void PutString(String name, String value) throws Exception
	{
		m_object.put(name, value);
	}

	/**
	 * value must be an array made by AndroidNetFactory.
	 */
	@Override
	public void PutJsonArray(String name, WfJsonArrayItf value) throws Exception
	{
		m_object.put(name, ((AndroidJsonArray) value).jsonArray());
	}

	@Override
	public String toString()
	{
		return m_object.toString();
	}
}
