package com.bratenor.core.sys;

import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.sys.WfDeviceAndOsItf;

/**
 * The core's own copy of the device and OS facts the platform gives at start, so the core holds no
 * object of the platform's.
 */
public class WfDeviceAndOs implements WfDeviceAndOsItf
{
	private final String mUeid;
	private final String mManufacturer;
	private final String mModel;
	private final TOsCode mOsCode;
	private final String mOsVersionString;
	private final String mHomeCarrier;

	/**
	 * A copy of the given facts, read once now.
	 */
	public static WfDeviceAndOsItf CloneInterface(WfDeviceAndOsItf other)
	{
		return new WfDeviceAndOs(other.GetUeid(), other.GetManufacturer(), other.GetModel(), other.GetOsCode(),
				other.GetOsVersionString(), other.GetHomeCarrier());
	}

	private WfDeviceAndOs(String ueid, String manufacturer, String model, TOsCode osCode, String osVersionString,
			String homeCarrier)
	{
		mUeid = ueid;
		mManufacturer = manufacturer;
		mModel = model;
		mOsCode = osCode;
		mOsVersionString = osVersionString;
		mHomeCarrier = homeCarrier;
	}

	@Override
	public String GetUeid()
	{
		return mUeid;
	}

	@Override
	public String GetManufacturer()
	{
		return mManufacturer;
	}

	@Override
	public String GetModel()
	{
		return mModel;
	}

	@Override
	public TOsCode GetOsCode()
	{
		return mOsCode;
	}

	@Override
	public String GetOsVersionString()
	{
		return mOsVersionString;
	}

	@Override
	public String GetHomeCarrier()
	{
		return mHomeCarrier;
	}
}
