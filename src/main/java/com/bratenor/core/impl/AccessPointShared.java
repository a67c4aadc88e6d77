package com.bratenor.core.impl;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TBeaconType;

/**
 * What the access points of one network (the same SSID and type) share: the SSID, the type and
 * the platform's opaque data for the network.
 */
public class AccessPointShared implements WfUnknownItf
{
	public Ssid mSsid = new Ssid();
	public TBeaconType mType = TBeaconType.WF_BEACON_UNKNOWN;
	public WfUnknownItf mOpaque;

	public static AccessPointShared Create()
	{
		return new AccessPointShared();
	}

	private AccessPointShared()
	{
	}
}
