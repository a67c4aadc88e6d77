/*
 * Decorates an HTTP client so that its traffic passes through floodgate-bound wrappers, without
 * ever refusing a request. Each request method wraps the caller's receiver, and for POSTs also the
 * supplier, with the floodgate and the connection type given at construction. It then hands the
 * wrapped objects to the inner client. Configuration calls, IsActive and Cancel go straight to the
 * inner client. The fields are protected because WfFgHttpClient reads mFloodgate and mConnType for
 * its gate check.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfHttpDataSupplierItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgHttpClientReportOnly implements WfHttpClientItf {
	/**
	 * Inner client that does the real work; every method here ends in a call on it.
	 */
	protected WfHttpClientItf	mActualClient;
	protected WfFloodgateItf	mFloodgate;
	/**
	 * Connection type applied to all wrappers this instance creates, regardless of the connType an
	 * Ex call carries.
	 */
	protected TConnType			mConnType;

	public static WfHttpClientItf Create(WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
	{
		 WfFgHttpClientReportOnly self = new WfFgHttpClientReportOnly(actualClient, floodgate, connType);
		 WfHttpClientItf clientItf = self;
		 return clientItf;
	}

	protected WfFgHttpClientReportOnly(WfHttpClientItf actualClient, WfFloodgateItf floodgate, TConnType connType)
	{
		mActualClient = actualClient;
		mFloodgate = floodgate;
		mConnType = connType;
	}

	public void FollowRedirection(boolean doFollow)
	{
		mActualClient.FollowRedirection(doFollow);
	}
	public void SetRequestProperty(	String key, String value)
	{
		mActualClient.SetRequestProperty(key, value);
	}
	public void AddRequestProperty(String key, String value)
	{
		mActualClient.AddRequestProperty(key, value);
	}

	public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException, WfFloodgateException
	{
		// A new receiver wrapper is built for each request, so wrappers from earlier requests are
		// not reused.
		WfHttpDataReceiverItf receiverItf = WfFgHttpDataReceiver.Create(dataReceiver, mFloodgate, mConnType);
		mActualClient.IssueHttpGet(url, receiverItf, timeoutMilli, platformData, context);
	}

	public void IssueHttpGetEx(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException
	{
		WfHttpDataReceiverItf receiverItf = WfFgHttpDataReceiver.Create(dataReceiver, mFloodgate, mConnType);
		// The per-call connType reaches only the inner client; the receiver wrapper still uses
		// mConnType.
		mActualClient.IssueHttpGetEx(url, receiverItf, timeoutMilli, connType, platformData, context);
	}

	public void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException
	{
		WfHttpDataReceiverItf receiverItf = WfFgHttpDataReceiver.Create(dataReceiver, mFloodgate, mConnType);
		// Both sides of a POST are wrapped: the supplier that provides the outgoing data and the
		// receiver that takes the response.
		WfHttpDataSupplierItf supplierItf = WfFgHttpSupplier.Create(dataSupplier, mFloodgate, mConnType);
		mActualClient.IssueHttpPost(url, contentType, supplierItf, receiverItf, timeoutMilli, platformData, context);
	}

	public void IssueHttpPostEx(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException
	{
		WfHttpDataReceiverItf receiverItf = WfFgHttpDataReceiver.Create(dataReceiver, mFloodgate, mConnType);
		WfHttpDataSupplierItf supplierItf = WfFgHttpSupplier.Create(dataSupplier, mFloodgate, mConnType);
		mActualClient.IssueHttpPostEx(url, contentType, supplierItf, receiverItf, timeoutMilli, connType, platformData, context);
	}

	public void UploadFile(String filePath, String url, int timeoutMilli,  WfHttpDataReceiverItf dataReceiver) throws WfException,  WfFloodgateException
	{
		// Only the receiver is wrapped here; the file goes to the inner client as a path, with no
		// supplier wrapper.
		WfHttpDataReceiverItf receiverItf = WfFgHttpDataReceiver.Create(dataReceiver, mFloodgate, mConnType);
		mActualClient.UploadFile(filePath, url, timeoutMilli, receiverItf);
	}

	public boolean IsActive()
	{
		return mActualClient.IsActive();
	}
	public void Cancel()
	{
		mActualClient.Cancel();
	}
}
