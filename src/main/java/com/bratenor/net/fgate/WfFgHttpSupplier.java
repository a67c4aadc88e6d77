package com.bratenor.net.fgate;

import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Supplier wrapper of the floodgate HTTP clients: forwards to the caller's POST body supplier and
 * reports each part it hands out to the floodgate as uploaded bytes under mConnType.
 */
public class WfFgHttpSupplier implements WfHttpDataSupplierItf {
	private WfHttpDataSupplierItf	mActualSupplier;
	private WfFloodgateItf			mFloodgate;
	private TConnType				mConnType;

	public static WfHttpDataSupplierItf Create(WfHttpDataSupplierItf actualSupplier, WfFloodgateItf floodgate, TConnType connType)
	{
		WfFgHttpSupplier self = new WfFgHttpSupplier(actualSupplier, floodgate, connType);
		WfHttpDataSupplierItf supplierItf = self;
		return supplierItf;
	}

	private WfFgHttpSupplier(WfHttpDataSupplierItf actualSupplier, WfFloodgateItf floodgate, TConnType connType)
	{
		mActualSupplier = actualSupplier;
		mFloodgate = floodgate;
		mConnType = connType;
	}

	public int HttpDataSupplier_GetTotalDataLength() throws WfException
	{
		return mActualSupplier.HttpDataSupplier_GetTotalDataLength();
	}

	public int HttpDataSupplier_GetNextDataPart(byte[] buffer, int bufferSize) throws WfException
	{
		int count = mActualSupplier.HttpDataSupplier_GetNextDataPart(buffer, bufferSize);
		if (count > 0)
			mFloodgate.OnUploadedBytes(mConnType, count);
		return count;
	}
}
