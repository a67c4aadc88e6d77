package com.bratenor.srvr;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;

/**
 * The platform's side of ServerTalker: the current connection and the device data its packets
 * carry.
 */
public interface ServerTalkerDataSupplierItf extends WfUnknownItf
{
	/**
	 * Type of the connection the packets go over.
	 */
	public TConnType GetConnectionType();

	public TOsCode GetOsCode();

	/**
	 * Fills the REGISTER data through the setter.
	 */
	public void GetRegisterData(DataSetterRegisterItf setter);

	/**
	 * Fills the CONNECT data through the setter.
	 */
	public void GetConnectData(DataSetterConnectItf setter);
}
