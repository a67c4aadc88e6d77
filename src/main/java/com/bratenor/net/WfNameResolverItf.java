package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * Platform name resolution (WfNetGlobals.AllocateNameResolver).
 */
public interface WfNameResolverItf extends WfUnknownItf {
	/** Blocks while resolving; null on failure, with the reason in GetLastErrorString. */
	public WfHostAddressItf GetHostAddressByName(String host);
	public String GetLastErrorString();
}
