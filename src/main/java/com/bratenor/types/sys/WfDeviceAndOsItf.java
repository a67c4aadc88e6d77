package com.bratenor.types.sys;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TOsCode;

/**
 * Fixed facts about the device and its operating system, which the platform hands to the core at
 * start and the behaviour measurements report.
 */
public interface WfDeviceAndOsItf extends WfUnknownItf
{
	//* Unique equipment id of the device.
	String GetUeid();

	String GetManufacturer();

	String GetModel();

	TOsCode GetOsCode();

	//* Version of the operating system as text.
	String GetOsVersionString();

	//* Name of the home carrier (the operator of the SIM).
	String GetHomeCarrier();
}
