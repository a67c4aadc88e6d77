/*
 * Puts a gate in front of the reporting HTTP wrapper. Each request method first asks the floodgate
 * whether traffic for the stored connection type is closed, and if so throws WfFloodgateException
 * before anything reaches the wrapped client. Otherwise the call continues into
 * WfFgHttpClientReportOnly, which wraps the receiver and supplier and delegates. Configuration
 * calls, IsActive and Cancel are inherited unchanged and are never gated.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgHttpClient extends WfFgHttpClientReportOnly {

	/**
	 * Returns the instance typed as the interface; WfNetGlobals uses this for every floodgation
	 * other than FGN_NONE and FGN_REPORT_ONLY.
	 */
	public static WfHttpClientItf Create(WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
	{
		 WfFgHttpClient self = new WfFgHttpClient(actualClient, floodgate, connType);
		 WfHttpClientItf clientItf = self;
		 return clientItf;
	}

	protected WfFgHttpClient(WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
	{
		super(actualClient, floodgate, connType);
	}

	public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
	{
		ThrowIfFloodgateClosed("IssueHttpGet");
		super.IssueHttpGet(url, dataReceiver, timeoutMilli, platformData, context);
	}

	/**
	 * The check uses mConnType, fixed at construction, not the connType passed here; that value is
	 * only forwarded to the wrapped client.
	 */
	public void IssueHttpGetEx(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException
	{
		ThrowIfFloodgateClosed("IssueHttpGetEx");
		super.IssueHttpGetEx(url, dataReceiver, timeoutMilli, connType, platformData, context);
	}

	public void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException
	{
		ThrowIfFloodgateClosed("IssueHttpPost");
		super.IssueHttpPost(url, contentType, dataSupplier, dataReceiver, timeoutMilli, platformData, context);
	}

	public void IssueHttpPostEx(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException
	{
		ThrowIfFloodgateClosed("IssueHttpPostEx");
		super.IssueHttpPostEx(url, contentType, dataSupplier, dataReceiver, timeoutMilli, connType, platformData, context);
	}

	public void UploadFile(String filePath, String url, int timeoutMilli,  WfHttpDataReceiverItf dataReceiver) throws WfException,  WfFloodgateException
	{
		ThrowIfFloodgateClosed("UploadFile");
		super.UploadFile(filePath, url, timeoutMilli, dataReceiver);
	}

	/**
	 * Closing either direction blocks every request kind, so a GET fails even when only upload is
	 * closed. mFloodgate must be non-null here; WfNetGlobals builds this wrapper only when a
	 * floodgate is set.
	 */
	protected void ThrowIfFloodgateClosed(String what) throws WfFloodgateException
	{
		if( mFloodgate.IsDownloadClosed(mConnType) || mFloodgate.IsUploadClosed(mConnType) )
		{
			throw new WfFloodgateException(what + ": Floodgate is closed");
		}
	}

}
