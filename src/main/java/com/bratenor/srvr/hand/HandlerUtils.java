package com.bratenor.srvr.hand;

import com.bratenor.srvr.ServerTalkerDataSupplierItf;

import wefi.cl.OsInfoV10;

/**
 * Helpers shared by the packet handlers.
 */
public class HandlerUtils
{
	private HandlerUtils() {}

	/**
	 * The OS description of REGISTER and CONNECT: the supplier's OS code and the version parts given.
	 */
	public static OsInfoV10 CreateOsInfo(ServerTalkerDataSupplierItf supplier, int osMajor, int osMinor,
			short osServicePack, int osBuild, int osRevision, String osEdition, int osLanguage)
	{
		OsInfoV10 osInfo = new OsInfoV10();
		osInfo.setOs(supplier.GetOsCode().FromEnumToInt());
		osInfo.setMajor(osMajor);
		osInfo.setMinor(osMinor);
		osInfo.setServicePack(osServicePack);
		osInfo.setBuild(osBuild);
		osInfo.setRevision(osRevision);
		osInfo.setEdition(osEdition);
		osInfo.setLanguage(osLanguage);
		return osInfo;
	}
}
