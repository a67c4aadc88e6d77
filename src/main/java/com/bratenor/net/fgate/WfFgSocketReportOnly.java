package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfHostAddressItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Socket wrapper for FGN_REPORT_ONLY: forwards every call to mActualSocket unchanged and never
 * refuses. It keeps the floodgate and connection type for WfFgSocket, which gates the start.
 */
public class WfFgSocketReportOnly implements WfSocketItf {
	protected WfSocketItf		mActualSocket;
	protected WfFloodgateItf	mFloodgate;
	protected TConnType			mConnType;

	public static WfSocketItf Create(WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		WfFgSocketReportOnly self = new WfFgSocketReportOnly(actualSocket, floodgate, connType);
		WfSocketItf socketItf = self;
		return socketItf;
	}

	protected WfFgSocketReportOnly(WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		mActualSocket = actualSocket;
		mFloodgate = floodgate;
		mConnType = connType;
	}

	public void StartAsynchronously(WfUnknownItf context) throws WfException
	{
		mActualSocket.StartAsynchronously(context);
	}

	public boolean Connect(WfHostAddressItf address, int port, int timeoutMilli)
	{
		return mActualSocket.Connect(address, port, timeoutMilli);
	}

	public int GetLastError()
	{
		return mActualSocket.GetLastError();
	}

	public String GetLastErrorString()
	{
		return mActualSocket.GetLastErrorString();
	}

	public void Close()
	{
		mActualSocket.Close();
	}
}
