package com.bratenor.srvr.hand;

import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TSetupFlag;

import wefi.cl.OsInfoV10;

/**
 * Collects the connect values set by the data supplier. ConnectHandler reads the public fields;
 * a field never set stays null or 0.
 */
public class ConnectData implements DataSetterConnectItf
{
	public OsInfoV10 mOsInfo;
	public long mFlags;

	private ServerTalkerDataSupplierItf mDataSupplier;

	public static ConnectData Create(ServerTalkerDataSupplierItf dataSupplier)
	{
		ConnectData self = new ConnectData(dataSupplier);
		return self;
	}

	private ConnectData(ServerTalkerDataSupplierItf dataSupplier)
	{
		mDataSupplier = dataSupplier;
	}

	@Override
	public void RaiseSetupFlag(TSetupFlag flag)
	{
		mFlags |= (1L << flag.FromEnumToInt());
	}

	@Override
	public void SetOsInfo(int osMajor, int osMinor, short osServicePack, int osBuild, int osRevision,
			String osEdition, int osLanguage)
	{
		mOsInfo = HandlerUtils.CreateOsInfo(mDataSupplier, osMajor, osMinor, osServicePack, osBuild, osRevision,
				osEdition, osLanguage);
	}
}
