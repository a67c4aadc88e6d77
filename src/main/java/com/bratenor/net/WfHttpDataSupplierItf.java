package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Supplies the body of an HTTP POST. The client asks for the total length first, then reads parts
 * until GetNextDataPart returns 0.
 */
public interface WfHttpDataSupplierItf extends WfUnknownItf {
	public int HttpDataSupplier_GetTotalDataLength() throws WfException;
	/** Copies at most bufferSize bytes into buffer and returns how many were copied. */
	public int HttpDataSupplier_GetNextDataPart(byte[] buffer, int bufferSize) throws WfException;
}
