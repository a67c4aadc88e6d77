package com.bratenor.net;

import com.bratenor.lang.WfUnknownItf;

/**
 * The platform's network objects, set once through WfNetGlobals.SetFactory. Every call makes a new
 * object; the floodgate wrapping is WfNetGlobals' part.
 */
public interface WfNetFactoryItf extends WfUnknownItf {
	public WfHttpClientItf AllocateHttpClient();
	public WfSocketItf AllocateSocket(WfSocketObserverItf observer);
	public WfJsonObjectItf AllocateJsonObject();
	/** Parses jsonStr; throws when it is no JSON object. */
	public WfJsonObjectItf AllocateJsonObject(String jsonStr) throws Exception;
	public WfJsonArrayItf AllocateJsonArray();
	/** Parses jsonStr; throws when it is no JSON array. */
	public WfJsonArrayItf AllocateJsonArray(String jsonStr) throws Exception;
	public WfNameResolverItf AllocateNameResolver();
	public WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer);
}
