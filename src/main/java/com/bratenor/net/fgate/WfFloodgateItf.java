package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * The process-wide traffic floodgate (WfNetGlobals.SetFloodgate): counts the bytes moved on each
 * connection type and tells when a direction has reached its limit and is closed.
 */
public interface WfFloodgateItf extends WfUnknownItf {
	public void OnDownloadedBytes(TConnType connType, long bytes);
	public void OnUploadedBytes(TConnType connType, long bytes);
	public boolean IsDownloadClosed(TConnType connType);
	public boolean IsUploadClosed(TConnType connType);
	public String GetDebugString();
}
