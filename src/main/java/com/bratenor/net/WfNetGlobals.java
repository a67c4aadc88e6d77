/*
 * Holds the process-wide network factory and optional traffic floodgate in static fields, and
 * builds HTTP clients, sockets, JSON objects, name resolvers and peer lists through that factory.
 * SetFactory has to run before any Allocate call, because each one dereferences mFactory directly.
 * HTTP clients and sockets are wrapped according to the requested floodgation, but only when a
 * floodgate has been set.
 */
package com.bratenor.net;

import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.fgate.WfFgHttpClient;
import com.bratenor.net.fgate.WfFgHttpClientReportOnly;
import com.bratenor.net.fgate.WfFgSocket;
import com.bratenor.net.fgate.WfFgSocketReportOnly;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.types.hes.TConnType;

public class WfNetGlobals {
	protected static WfNetFactoryItf		mFactory = null;
	protected static WfFloodgateItf			mFloodgate = null;

	public static void SetFactory(WfNetFactoryItf factory)
	{
		mFactory = factory;
	}

	/**
	 * Fails up front with an explicit message; without it, the Allocate methods would fail on
	 * mFactory with a bare NullPointerException.
	 */
	public static void VerifyFactory()
	{
        if (mFactory == null){
            throw new NullPointerException("Network factory is Null");
        }
	}

	public static void SetFloodgate(WfFloodgateItf floodgate)
	{
		mFloodgate = floodgate;
	}
	/**
	 * Unlike the Allocate methods, which skip wrapping when no floodgate is set, this getter
	 * treats a missing floodgate as an error.
	 */
	public static WfFloodgateItf GetFloodgate()
	{
		if( mFloodgate == null ){
			throw new NullPointerException("Traffic floodgate is null");
		}
		return mFloodgate;
	}

	public static WfHttpClientItf AllocateHttpClient(TConnType connType, TFloodgation floodgation)
	{
		WfHttpClientItf actualClient = mFactory.AllocateHttpClient();
		// With no floodgate set, every request falls back to FGN_NONE. For example,
		// FGN_REPORT_ONLY then yields the raw factory client rather than a wrapper holding null.
		// When a floodgate is set, floodgation must not be null, since switching on a null enum
		// throws NullPointerException.
		TFloodgation effectiveFloodgation = (mFloodgate == null)? TFloodgation.FGN_NONE : floodgation;

		switch(effectiveFloodgation)
		{
		// Any floodgation other than FGN_NONE and FGN_REPORT_ONLY gets the enforcing wrapper,
		// which refuses requests while the floodgate is closed.
		default:
			actualClient=WfFgHttpClient.Create(actualClient, mFloodgate, connType);
			break;

		case FGN_NONE:
			// return the actual client as is
			// no floodgation 
			break;

		case FGN_REPORT_ONLY:
			// return a client that reports only the traffic loaded and unloaded
			actualClient = WfFgHttpClientReportOnly.Create(actualClient, mFloodgate, connType);
			break;
		}

		return actualClient;
	}

	public static WfSocketItf AllocateSocket(WfSocketObserverItf observer, TFloodgation floodgation, TConnType connType)
	{
		WfSocketItf actualClient = mFactory.AllocateSocket(observer);
		// Same fallback and case mapping as for HTTP clients, using the socket wrappers.
		TFloodgation effectiveFloodgation = (mFloodgate == null)? TFloodgation.FGN_NONE : floodgation;

		switch(effectiveFloodgation)
		{
		default:
			actualClient=WfFgSocket.Create(actualClient, mFloodgate, connType);
			break;

		case FGN_NONE:
			// return the actual client as is
			// no floodgation 
			break;

		case FGN_REPORT_ONLY:
			// return a client that reports only the traffic loaded and unloaded
			actualClient = WfFgSocketReportOnly.Create(actualClient, mFloodgate, connType);
			break;
		}

		return actualClient;
	}
	public static WfJsonObjectItf AllocateJsonObject()
	{
		return mFactory.AllocateJsonObject();
	}
	public static WfJsonObjectItf AllocateJsonObject(String jsonStr) throws Exception
	{
		return mFactory.AllocateJsonObject(jsonStr);
	}
	public static WfJsonArrayItf AllocateJsonArray()
	{
		return mFactory.AllocateJsonArray();
	}
	public static WfJsonArrayItf AllocateJsonArray(String jsonStr) throws Exception
	{
		return mFactory.AllocateJsonArray(jsonStr);
	}
	public static WfNameResolverItf AllocateNameResolver()
	{
		return mFactory.AllocateNameResolver();
	}
	public static WfConnectedPeersItf AllocateConnectedPeers(WfConnectedPeersObserverItf observer)
	{
		return mFactory.AllocateConnectedPeers(observer);
	}

}
