package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * A platform TCP socket (WfNetGlobals.AllocateSocket). StartAsynchronously calls the observer's
 * Socket_OnAsynchronousStart on a thread of the socket's own, where the blocking calls are made.
 */
public interface WfSocketItf extends WfUnknownItf {
	public void StartAsynchronously(WfUnknownItf context) throws WfException;
	/** Blocks until connected (true) or failed or timed out (false, see GetLastError). */
	public boolean Connect(WfHostAddressItf address, int port, int timeoutMilli);
	/** Platform code of the last failure, 0 if none. */
	public int GetLastError();
	public String GetLastErrorString();
	public void Close();
}
