package com.bratenor.srvr;

/**
 * The setters that REGISTER and CONNECT data share, called by the data supplier.
 */
public interface DataSetterRegisterAndConnectItf
{
	/**
	 * Raises a flag in the request's setup flags.
	 */
	public void RaiseSetupFlag(TSetupFlag flag);

	/**
	 * Operating system of the device: version parts, edition and language.
	 */
	public void SetOsInfo(int osMajor, int osMinor, short osServicePack, int osBuild, int osRevision,
			String osEdition, int osLanguage);
}
