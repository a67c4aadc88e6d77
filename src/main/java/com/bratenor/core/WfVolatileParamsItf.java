package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;

/**
 * The parameters the server gives at register: the client number (CNC) and the register keys.
 */
public interface WfVolatileParamsItf extends WfUnknownItf
{
	/** The client number, 0 when not registered. */
	long GetCnc();

	/** The unique id the last register used, or null. */
	String GetServerRegisterKey();

	/** The mobile equipment id the last register used, or null. */
	String GetServerMobileRegisterKey();
}
