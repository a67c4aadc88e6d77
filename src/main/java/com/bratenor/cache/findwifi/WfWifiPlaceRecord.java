package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

/**
 * One Wi-Fi place of the find-Wi-Fi cache or of the server's reply: the network and its venue.
 * Two records are equal when they name the same SSID at the same position, so a place found in
 * two files counts once.
 */
public class WfWifiPlaceRecord implements WfUnknownItf
{
	private String mSsid;
	private TEncMode mEncMode;
	private TCategory mCategory;
	private boolean mIsCaptive;
	private WfVenueRecord mVenue;
	private long mCreateTime;
	private int mPseudoRandom;

	public static WfWifiPlaceRecord Create(String ssid, TEncMode encMode, TCategory category, boolean isCaptive,
			WfVenueRecord venue, long createTime)
	{
		return new WfWifiPlaceRecord(ssid, encMode, category, isCaptive, venue, createTime);
	}

	private WfWifiPlaceRecord(String ssid, TEncMode encMode, TCategory category, boolean isCaptive,
			WfVenueRecord venue, long createTime)
	{
		mSsid = ssid;
		mEncMode = encMode;
		mCategory = category;
		mIsCaptive = isCaptive;
		mVenue = venue;
		mCreateTime = createTime;
	}

	public String GetSsid() { return mSsid; }
	public TEncMode GetEncMode() { return mEncMode; }
	public TCategory GetCategory() { return mCategory; }
	public boolean GetIsCaptive() { return mIsCaptive; }
	public WfVenueRecord GetVenue() { return mVenue; }
	public long GetCreateTime() { return mCreateTime; }

	/**
	 * Sort key of the evenly spread order.
	 */
	public int GetPseudoRandom() { return mPseudoRandom; }

	public void SetPseudoRandom(int pseudoRandom)
	{
		mPseudoRandom = pseudoRandom;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof WfWifiPlaceRecord))
			return false;
		WfWifiPlaceRecord other = (WfWifiPlaceRecord) o;
		return mSsid.equals(other.mSsid)
				&& mVenue.GetLatitude() == other.mVenue.GetLatitude()
				&& mVenue.GetLongitude() == other.mVenue.GetLongitude();
	}

	@Override
	public int hashCode()
	{
		int h = mSsid.hashCode();
		h = 31 * h + Double.valueOf(mVenue.GetLatitude()).hashCode();
		h = 31 * h + Double.valueOf(mVenue.GetLongitude()).hashCode();
		return h;
	}
}
