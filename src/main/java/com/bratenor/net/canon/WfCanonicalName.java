package com.bratenor.net.canon;

import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

/**
 * Parses a canonical network name, the id by which operator and app-rule files name a network.
 * Segments are separated by '/', a leading '/' is allowed, the first segments are case-insensitive
 * and "*" stands for any value:
 * <ul>
 * <li>WLAN/OPERATOR-NAME/THIS-PROVIDER/ESSID[/BSSID] for a Wi-Fi network (BSSID as xx:xx:xx:xx:xx:xx);</li>
 * <li>3GPP/GSM/PLMN/LAC/CID for a GSM cell;</li>
 * <li>3GPP2/CDMA/SID/NID/BSID for a CDMA cell (numbers in decimal).</li>
 * </ul>
 * A name that breaks these rules is still made into an object, whose GetError tells why.
 */
public class WfCanonicalName implements WfCanonicalNameItf {
	private static final String ANY = "*";

	private String			mError = null;
	private TCanonicalType	mType = null;
	private Ssid			mSsid = null;
	private Bssid			mBssid = null;
	private Integer			mGsmPlmn = null;
	private Integer			mGsmLac = null;
	private Integer			mGsmCid = null;
	private Integer			mCdmaSid = null;
	private Integer			mCdmaNid = null;
	private Integer			mCdmaBsid = null;

	public static WfCanonicalNameItf CreateInterface(String name)
	{
		WfCanonicalName self = new WfCanonicalName();
		self.Construct(name);
		WfCanonicalNameItf itf = self;
		return itf;
	}

	private WfCanonicalName()
	{
	}

	private void Construct(String name)
	{
		try
		{
			Parse(name);
		}
		catch (IllegalArgumentException e)
		{
			// No half-parsed fields are left: with an error every field is null.
			mError = "Bad canonical name \"" + name + "\": " + e.getMessage();
			mSsid = null;
			mBssid = null;
			mGsmPlmn = mGsmLac = mGsmCid = null;
			mCdmaSid = mCdmaNid = mCdmaBsid = null;
		}
	}

	private void Parse(String name)
	{
		if (name == null)
			throw new IllegalArgumentException("no name");
		String body = name.startsWith("/") ? name.substring(1) : name;
		String[] seg = body.split("/", -1);
		for (int i = 0; i < seg.length; i++)
		{
			if (seg[i].length() == 0)
				throw new IllegalArgumentException("empty segment " + (i + 1));
		}

		if (seg[0].equalsIgnoreCase("WLAN"))
		{
			mType = TCanonicalType.CANON_WIFI;
			if (seg.length != 4 && seg.length != 5)
				throw new IllegalArgumentException("WLAN takes operator, provider, ESSID and an optional BSSID");
			if (!seg[3].equals(ANY))
				mSsid = Ssid.FromString(seg[3]);
			if (seg.length == 5 && !seg[4].equals(ANY))
			{
				mBssid = Bssid.FromString(seg[4]);
				if (mBssid == null)
					throw new IllegalArgumentException("bad BSSID " + seg[4]);
			}
		}
		else if (seg[0].equalsIgnoreCase("3GPP"))
		{
			mType = TCanonicalType.CANON_3GPP_GSM;
			CheckCell(seg, "GSM", "PLMN, LAC and CID");
			mGsmPlmn = ParseNumber(seg[2]);
			mGsmLac = ParseNumber(seg[3]);
			mGsmCid = ParseNumber(seg[4]);
		}
		else if (seg[0].equalsIgnoreCase("3GPP2"))
		{
			mType = TCanonicalType.CANON_3GPP2_CDMA;
			CheckCell(seg, "CDMA", "SID, NID and BSID");
			mCdmaSid = ParseNumber(seg[2]);
			mCdmaNid = ParseNumber(seg[3]);
			mCdmaBsid = ParseNumber(seg[4]);
		}
		else
		{
			throw new IllegalArgumentException("unknown network kind " + seg[0]);
		}
	}

	private static void CheckCell(String[] seg, String tech, String fields)
	{
		if (seg.length < 2 || !seg[1].equalsIgnoreCase(tech))
			throw new IllegalArgumentException(seg[0] + " must be followed by " + tech);
		if (seg.length != 5)
			throw new IllegalArgumentException(tech + " takes " + fields);
	}

	/** "*" is null; otherwise decimal digits only. */
	private static Integer ParseNumber(String s)
	{
		if (s.equals(ANY))
			return null;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				throw new IllegalArgumentException("not a number: " + s);
		}
		try
		{
			return Integer.valueOf(s);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("number too big: " + s);
		}
	}

	public String GetError() { return mError; }
	public TCanonicalType GetType() { return mType; }
	public Ssid GetSsid() { return mSsid; }
	public Bssid GetBssid() { return mBssid; }
	public Integer GetGsmPlmn() { return mGsmPlmn; }
	public Integer GetGsmLac() { return mGsmLac; }
	public Integer GetGsmCid() { return mGsmCid; }
	public Integer GetCdmaSid() { return mCdmaSid; }
	public Integer GetCdmaNid() { return mCdmaNid; }
	public Integer GetCdmaBsid() { return mCdmaBsid; }
}
