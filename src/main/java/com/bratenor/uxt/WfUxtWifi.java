/*
 * Describes a Wi-Fi connection as a layer-two item whose network id and property bytes are filled
 * from the access point passed to SetAccessPoint. The SSID and BSSID are turned into ints through
 * the shared WfUxtStringHasher, which may append entries it sees for the first time to the lists
 * the caller supplies. Use Create, so that ConstructId runs after the constructor has passed the
 * Wi-Fi connection type to the base class.
 */
package com.bratenor.uxt;

import com.bratenor.hessian.WfHesConvert;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TAffinityType;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.uxt.TUxtConnType;
import com.bratenor.uxt.str.WfUxtStringHash;
import com.bratenor.uxt.str.WfUxtStringHasher;

import java.util.ArrayList;

public class WfUxtWifi extends WfUxtLayerTwo
{
	public static WfUxtWifi Create()
	{
		WfUxtWifi retVal = new WfUxtWifi();
		retVal.ConstructId();
		return(retVal);
	}
	
	// protected
	protected WfUxtWifi()
	{
		super(TConnType.CNT_WIFI);
	}
	
	public void	SetAccessPoint(AccessPointItf aAp, ArrayList<WfUxtStringHash> aBssidList,
			ArrayList<WfUxtStringHash> aSsidList)
	{
		mAccessPoint = aAp;
		mIsConnected = (null != mAccessPoint);
		// A null access point only clears the connected flag and returns, so the id and property
		// fields keep whatever an earlier call set.
		if (!mIsConnected)	// disconnected?
			return;
		
		// An AP is connected - set the UXT item
		TAffinityType afinityType = WfHesConvert.TAffinity2TAffinityType(aAp.GetAffinity());
		
		TCategory category = aAp.GetCategory();
		TEncMode encMode = aAp.GetEncMode();
		WfOpnWifiItf opnDetails =  aAp.GetOpnDetails();
		boolean isCaptive = aAp.IsCaptive();
		TOpnOperatorType opnType = TOpnOperatorType.OPN_NONE;
		if (null != opnDetails)
			opnType = opnDetails.GetOperatorType();
		mLastRssi = (byte)aAp.GetRssi_dBm();
		// Slot 2 is zeroed, and slots 1 and 3 take the SSID and BSSID hashes; each enum value is
		// narrowed to a byte, so a value of 200 would be stored as -56.
		mNetId.mNetId0 = (byte)TUxtConnType.UCT_WIFI.FromEnumToInt();
		mNetId.mNetId1 = HashSsid(aAp, aSsidList);
		mNetId.mNetId2 = 0;
		mNetId.mNetId3 = HashBssid(aAp, aBssidList);
		mNetProp4 = (byte)(afinityType.FromEnumToInt());
		mNetProp5 = (byte)(category.FromEnumToInt());
		mNetProp6 = (byte)(encMode.FromEnumToInt());
		mNetProp7 = (byte)(opnType.FromEnumToInt());
		mNetProp8 = (byte)(isCaptive ? 1 : 0);
	}
	
	public static int		HashSsid(AccessPointItf aAp, ArrayList<WfUxtStringHash> aSsidList)
	{
		Ssid ssid = aAp.GetSsid();
		if (null == ssid)
			return(0);
		
		WfUxtStringHasher hasher = WfUxtStringHasher.GetInstance();
		int hash = hasher.HashSsid(ssid, aSsidList);
		
		return(hash);
	}
	
	public static int		HashBssid(AccessPointItf aAp, ArrayList<WfUxtStringHash> aBssidList)
	{
		Bssid bssid = aAp.GetBssid();
		if (null == bssid)
			return(0);
		
		WfUxtStringHasher hasher = WfUxtStringHasher.GetInstance();
		int hash = hasher.HashBssid(bssid, aBssidList);
		
		return(hash);
	}
	
	private AccessPointItf		mAccessPoint;
}
