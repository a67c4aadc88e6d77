package com.bratenor.engine.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bratenor.net.WfConnectedPeersItf;
import com.bratenor.net.WfConnectedPeersObserverItf;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfJsonArrayItf;
import com.bratenor.net.WfJsonObjectItf;
import com.bratenor.net.WfNameResolverItf;
import com.bratenor.net.WfNetFactoryItf;
import com.bratenor.net.WfSocketItf;
import com.bratenor.net.WfSocketObserverItf;

/**
 * The engine's network objects for the core (WfNetGlobals): HTTP clients on HttpURLConnection, TCP
 * sockets on java.net.Socket, JSON on org.json, names resolved by InetAddress, and the connected
 * peers read from the kernel's ARP table.
 */
public class AndroidNetFactory implements WfNetFactoryItf
{
	public AndroidNetFactory()
	{
	}

	@Override
	public WfHttpClientItf AllocateHttpClient()
	{
		return new AndroidHttpClient();
	}

	@Override
	public WfSocketItf AllocateSocket(WfSocketObserverItf observer)
	{
		return new AndroidSocket(observer);
	}

	@Override
	public WfJsonObjectItf AllocateJsonObject()
	{
		return new AndroidJsonObject(new JSONObject());
	}

	@Override
	public WfJsonObjectItf AllocateJsonObject(String jsonStr) throws Exception
	{
		return new AndroidJsonObject(new JSONObject(jsonStr));
	}

	@Override
	public WfJsonArrayItf AllocateJsonArray()
	{
		return new AndroidJsonArray(new JSONArray());
	}

	@Override
	public WfJsonArrayItf AllocateJsonArray(String jsonStr) throws Exception
	{
		return new AndroidJsonArray(new JSONArray(jsonStr));
	}

	@Override
	public WfNameResolverItf AllocateNameResolver()
	{
		return new AndroidNameResolver();
	}

	@Override
	public WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer)
	{
		return new AndroidConnectedPeers(observer);
	}
}
