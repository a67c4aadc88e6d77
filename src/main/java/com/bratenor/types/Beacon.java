/*
 * Beacon holds one Wi-Fi beacon's type, BSSID, SSID, encryption mode, signal strength in dBm,
 * profile flag, third-party info and platform-specific data, exposed through BeaconItf. Instances
 * come only from the two Create factories, which run a private constructor and then Construct to
 * build the owned BSSID and SSID objects. The setters for BSSID and SSID pass content into those
 * owned objects instead of replacing them. CloneBeacon rebuilds through Create. Static helpers
 * format a beacon as log text and print "Null" for any missing part.
 */
package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;

public class Beacon implements BeaconItf
{
	private TBeaconType mBeaconType = TBeaconType.WF_BEACON_UNKNOWN;
	private Bssid  mBssid;
	private Ssid   mSsid;
	private TEncMode  mEncMode = TEncMode.ENC_NONE;
	private int    mRssi_dBm;
	private boolean  mHasProfile;
	private Wf3rdPartyInfoItf m3rdPartyInfo;
	private WfUnknownItf mPlatformSpecificData = null;

	/**
	 * Gives an unknown type, no encryption, 0 dBm, no profile and a six-byte all-zero BSSID.
	 */
	public static Beacon Create () { Beacon self = new Beacon(); self.Construct (); return self; }

	private  Beacon () {}
	// only used by Create
	private void Construct ()
	{
		mBssid = new Bssid ();
		mSsid = new Ssid ();
	}

	static public Beacon Create (TBeaconType BeaconType, Bssid Bssid, Ssid Ssid, TEncMode EncMode, int Rssi_dBm, boolean HasProfile)
	{
		Beacon self = new Beacon (BeaconType, EncMode, Rssi_dBm, HasProfile);
		self.Construct (Bssid, Ssid); return self;
	}
	private  Beacon (TBeaconType BeaconType, TEncMode EncMode, int Rssi_dBm, boolean HasProfile)
	{
		mBeaconType = BeaconType; mEncMode = EncMode; mRssi_dBm = Rssi_dBm; mHasProfile = HasProfile;
	}
	// only used by Create with Bssid and Ssid
	private void Construct (Bssid Bssid, Ssid Ssid)
	{
		// The Bssid copy constructor copies into its own six-byte array, so the caller's object is
		// never shared. A null argument fails when its length is read.
		mBssid = new Bssid (Bssid);
		mSsid = new Ssid (Ssid);
	}

	@Override
	public TBeaconType GetType() { return mBeaconType; }
	public void SetType (TBeaconType BeaconType) { mBeaconType = BeaconType; }

	@Override
	final public Bssid GetBssid() { return mBssid; }
	/**
	 * Copy writes into the existing object, so a reference obtained earlier from GetBssid sees the
	 * new value.
	 */
	public  void SetBssid (Bssid Bssid) { mBssid.Copy (Bssid); }

	@Override
	final public Ssid GetSsid() { return mSsid; }
	public  void SetSsid (Ssid Ssid) { mSsid.Set (Ssid.Value (), Ssid.Length ()); }


	@Override
	public TEncMode GetEncMode() { return mEncMode; }
	public void SetEncMode (TEncMode EncMode) { mEncMode = EncMode; }

	//
	// Network interface methods
	//
	@Override
	public int GetPriorityGrade() { return 0; }
	@Override
	public int GetNumReselectRecommendations() { return 0; }


	@Override
	public int GetRssi_dBm () { return mRssi_dBm; }
	public void SetRssi_dBm (int Rssi_dBm) { mRssi_dBm = Rssi_dBm; }

	@Override
	public boolean HasProfile() { return mHasProfile; }

	@Override
	public Wf3rdPartyInfoItf Get3rdPartyInfo() { return m3rdPartyInfo; }

	public void Set3rdPartyInfo (Wf3rdPartyInfoItf w3rdPartyInfo) { m3rdPartyInfo = Wf3rdPartyInfo.CloneInterface (w3rdPartyInfo); }
	@Override
	public WfUnknownItf GetPlatformSpecificData() { return mPlatformSpecificData; }
	public void SetPlatformSpecificData (WfUnknownItf PlatformSpecificData) { mPlatformSpecificData = PlatformSpecificData; }
	/*
	 * (non-Javadoc)
	 * @see com.bratenor.types.BeaconItf#CloneBeacon()
	 */
	@Override
	public BeaconItf CloneBeacon ()
	{
		// The clone gets new BSSID and SSID objects and the same third-party info.
		// Platform-specific data is not carried over and stays null.
		Beacon Bcon = Create (mBeaconType, mBssid, mSsid, mEncMode, mRssi_dBm, mHasProfile);
		Bcon.Set3rdPartyInfo (m3rdPartyInfo);
		return Bcon;
	}

	/*
	 * (non-Javadoc)
	 * @see com.bratenor.types.WfNetworkItf#GetPriorityIndex()
	 */
	@Override
	public int GetPriorityIndex()
	{
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.bratenor.types.WfNetworkItf#GetConnType()
	 */
	@Override
	public TConnType GetConnType()
	{
		return TConnType.CNT_WIFI;
	}
/******************************************************************************/
	/**
	 * Useful String function for logging
	 * @param Msg
	 * @param Bcon is the Beacon
	 * @return the String
	 */
	public static String BeaconMsg (String Msg, BeaconItf Bcon)
	{
		// A null beacon yields just "Null", without the Msg prefix.
		if (Bcon == null)
			return ("Null");

		StringBuilder B = new StringBuilder (Msg);

		B.append (": ");

		// For example, "Scan" with BSSID bytes 0,17,34,51,68,85 gives "Scan: 00:11:22:33:44:55"
		// followed by a space and the quoted SSID.
		B.append (BeaconString (Bcon));

		return (B.toString ());
	}
	// return a string describing the  beacon with the BSSID & SSID
	public static String BeaconString (BeaconItf Bcon)
	{
		if (Bcon == null)
			return ("Null");

		Bssid Bid = Bcon.GetBssid ();
		Ssid Ssid_ = Bcon.GetSsid ();

		StringBuilder sb = new StringBuilder (BssidString (Bid));
		sb.append (" ");
		AppendSsid (sb, Ssid_);
		return (sb.toString ());
	}
	private static String BssidString (Bssid Bid)
	{
		// Bssid.toString pads each byte to two hex digits and joins them with ':'.
		return (Bid == null) ? "Null" : Bid.toString ();
	}
	private static void AppendSsid (StringBuilder sb, Ssid Ssid_)
	{
		if (Ssid_ == null)
			sb.append ("Null");
		else
		{
			sb.append ("\"");
			sb.append (Ssid_.toString ());
			sb.append ("\"");
		}
	}

}
