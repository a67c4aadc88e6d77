package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.fgate.WfFloodgateException;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Contract for an HTTP client that issues one request at a time. IsActive and Cancel refer to that
 * request.
 */
public interface WfHttpClientItf extends WfUnknownItf {
	// Decide whether to follow redirections
	public void FollowRedirection(boolean doFollow);
	// Set general property to the client
	public void SetRequestProperty(	String key, String value);
	// Add general property to the client
	public void AddRequestProperty(String key, String value);

	/**
	 * Data arrives through dataReceiver. timeoutMilli is in milliseconds; platformData and context
	 * are passed through to the implementation.
	 */
	public void IssueHttpGet(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException;
	public void IssueHttpPost(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli,	WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException; 

	/**
	 * The Ex variants also take the connection type for this single request.
	 */
	public void IssueHttpGetEx(String url, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException;
	public void IssueHttpPostEx(String url, String contentType, WfHttpDataSupplierItf dataSupplier, WfHttpDataReceiverItf dataReceiver, int timeoutMilli, TConnType connType, WfUnknownItf platformData, WfUnknownItf context) throws WfException,  WfFloodgateException;
   	/**
   	 * Unlike the Issue methods, this one takes no platformData or context.
   	 */
   	public void UploadFile(String filePath, String url, int timeoutSec,  WfHttpDataReceiverItf dataReceiver) throws WfException,  WfFloodgateException;

	// Returns true if the request is not complete (in progress)
	public boolean IsActive();
	
	// Cancel the request if it is active
	public void Cancel();
}
