/*
 * Socket wrapper that refuses to start while the floodgate reports download or upload closed for
 * the stored connection type, and throws WfException when it does. All other socket calls follow
 * WfFgSocketReportOnly.
 */
package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

public class WfFgSocket extends WfFgSocketReportOnly {

	public static WfSocketItf Create(WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		WfFgSocket self = new WfFgSocket(actualSocket, floodgate, connType); 
		WfSocketItf	clientItf=self;
		return clientItf;
	}

	protected WfFgSocket(WfSocketItf actualSocket, WfFloodgateItf floodgate, TConnType connType)
	{
		super(actualSocket, floodgate, connType);
	}

	public void StartAsynchronously(WfUnknownItf context) throws WfException
	{
		ThrowIfFloodgateClosed("Starting socket");
		super.StartAsynchronously(context);
	}

	/**
	 * Unlike the HTTP variant, this throws plain WfException, the only exception
	 * StartAsynchronously declares.
	 */
	private void ThrowIfFloodgateClosed(String what) throws WfException
	{
		if( mFloodgate.IsDownloadClosed(mConnType) || mFloodgate.IsUploadClosed(mConnType) )
		{
			throw new WfException(what + ": Floodgate is closed");
		}
	}
}
