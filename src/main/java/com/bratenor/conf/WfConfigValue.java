package com.bratenor.conf;

/**
 * A config value as it is stored: its text. Numbers are read by parsing the text.
 */
public class WfConfigValue implements WfConfigValueItf
{
	private String mText;

	public static WfConfigValue Create(String text)
	{
		WfConfigValue self = new WfConfigValue();
		self.Construct(text);
		return self;
	}

	private WfConfigValue()
	{
	}

	private void Construct(String text)
	{
		mText = text;
	}

	public String GetString()
	{
		return mText;
	}

	public Integer GetInt32()
	{
		return ToInt32(mText);
	}

	public Long GetInt64()
	{
		return ToInt64(mText);
	}

	@Override
	public String toString()
	{
		return mText;
	}

	/**
	 * Null for a null text or one that is not a 32-bit integer.
	 */
	static Integer ToInt32(String text)
	{
		Integer ret = null;
		if (text != null)
		{
			try
			{
				ret = Integer.valueOf(text);
			}
			catch (NumberFormatException e)
			{
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Null for a null text or one that is not a 64-bit integer.
	 */
	static Long ToInt64(String text)
	{
		Long ret = null;
		if (text != null)
		{
			try
			{
				ret = Long.valueOf(text);
			}
			catch (NumberFormatException e)
			{
				ret = null;
			}
		}
		return ret;
	}
}
