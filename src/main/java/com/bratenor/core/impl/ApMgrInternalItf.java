package com.bratenor.core.impl;

import com.bratenor.core.ApMgrItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TConnType;

import wefi.cl.AddressRes;
import wefi.cl.LocationRes;
import wefi.cl.PublicInfoRes;

/**
 * The AP manager as the core's own modules (server talker, network tests) see it.
 */
public interface ApMgrInternalItf extends ApMgrItf
{
	boolean HasWiFiIpConnection();

	/** The server's answer to CONNECT for the current connection. */
	void OnConnectResponse(TConnType connType, long cnr, AddressRes address, PublicInfoRes publicInfo,
			LocationRes location, String groups);

	/**
	 * Marks (or clears) the access point as giving a degraded service; a degraded one is picked
	 * only when nothing better is allowed. False when the BSSID is unknown or the mark is unchanged.
	 */
	boolean SetDegradedService(Bssid bssid, boolean degraded);
}
