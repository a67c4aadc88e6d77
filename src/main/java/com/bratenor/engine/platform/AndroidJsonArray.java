package com.bratenor.engine.platform;

import org.json.JSONArray;

import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;

/**
 * A JSON array of the core on org.json's JSONArray; toString gives the JSON text.
 */
class AndroidJsonArray implements WfJsonArrayItf
{
	private final JSONArray m_array;

	AndroidJsonArray(JSONArray array)
	{
		m_array = array;
	}

	JSONArray jsonArray()
	{
		return m_array;
	}

	@Override
	public int length()
	{
		return m_array.length();
	}

	@Override
	public WfJsonObjectItf GetJsonObject(int index) throws Exception
	{
		return new AndroidJsonObject(m_array.getJSONObject(index));
	}

	@Override
	public void PutString(String value)
	{
		m_array.put(value);
	}

	@Override
	public String toString()
	{
		return m_array.toString();
	}
}
