/*
 * Maps SSIDs, BSSIDs, application names, domain names and tag names to int hashes, keeping one map
 * per kind in a lazily created shared instance. Each public method picks its map and, except for
 * SSIDs, upper-cases the string first, so names that differ only in case get one hash. GetHash
 * records the first sighting of each string in its map and appends that new entry to the caller's
 * list, so later calls return the stored value without adding the entry again.
 */
package com.bratenor.uxt.str;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.util.ArrayList;
import java.util.HashMap;

public class WfUxtStringHasher implements WfUnknownItf
{
	public static WfUxtStringHasher	GetInstance()
	{
		if (null == mTheInstance)
		{
			WfUxtStringHasher aThes = new WfUxtStringHasher();
			aThes.Construct();
			mTheInstance = aThes;
		}
		
		return(mTheInstance);
	}
	
	public int		HashSsid(Ssid aSsid, ArrayList<WfUxtStringHash> aNewHashList)
	{
		String str = aSsid.toString();
		// Use the string as is (don't upper case it)
		return(GetHash(mSsidMap, str, aNewHashList));
	}
	
	public int		HashBssid(Bssid aBssid, ArrayList<WfUxtStringHash> aNewHashList)
	{
		String str = aBssid.toString();
		// Upper case the BSSID string before hashing it
		return(GetUpperHash(mBssidMap, str, aNewHashList));
	}
	
	public int		HashApplicationName(String aName, ArrayList<WfUxtStringHash> aNewHashList)
	{
		// Upper case the App name before hashing it
		return(GetUpperHash(mAppNameMap, aName, aNewHashList));
	}
	
	public int		HashDomainName(String aDomainName, ArrayList<WfUxtStringHash> aNewHashList)
	{
		// Upper case the DOM name before hashing it
		return(GetUpperHash(mDomNameMap, aDomainName, aNewHashList));
	}
	
	public int		HashTagName(String aTagName, ArrayList<WfUxtStringHash> aNewHashList)
	{
		return(GetUpperHash(mTagNameMap, aTagName, aNewHashList));
	}
	
	// private
	private WfUxtStringHasher()
	{
	}
	
	private static HashMap<WfStringAdapter, WfUxtStringHash>	CreateStringHash()
	{
		return(new HashMap<WfStringAdapter, WfUxtStringHash>());
	}
	
	private void	Construct()
	{
		mSsidMap = CreateStringHash();
		mBssidMap = CreateStringHash();
		mAppNameMap = CreateStringHash();
		mDomNameMap = CreateStringHash();
		mTagNameMap = CreateStringHash();
	}
	
	private static int		GetUpperHash(HashMap<WfStringAdapter, WfUxtStringHash> aMap, 
			String aStr, ArrayList<WfUxtStringHash> aNewHashList)
	{
		// A null name is replaced by WfStringUtils.NullString() instead of being passed on;
		// upper-casing uses the default locale, so a tag "ab" becomes "AB" with hash 65*31+66 =
		// 2081.
		if (null == aStr)
			aStr = WfStringUtils.NullString();
		else
			aStr = aStr.toUpperCase();
		return(GetHash(aMap, aStr, aNewHashList));
	}
	
	private static int		GetHash(HashMap<WfStringAdapter, WfUxtStringHash> aMap, 
			String aStr, ArrayList<WfUxtStringHash> aNewHashList)
	{
		int retVal;
		// A null string hashes to 0; with no list to report into, the plain String hash is
		// returned and nothing is recorded in the map.
		if (null == aStr)
			retVal = 0;
		else if (null == aNewHashList)
			retVal = aStr.hashCode();
		else
		{
			WfStringAdapter ssid = WfStringAdapter.Create(aStr);
			// Is this string in the map?
			WfUxtStringHash hash = aMap.get(ssid);
			if (null == hash)
			{
				hash = WfUxtStringHash.Create(aStr, aStr.hashCode());
				aMap.put(ssid, hash);
				aNewHashList.add(hash);
			}
			retVal = hash.GetHash();
		}
		return retVal;
	}
	
	// Data
	private static WfUxtStringHasher 	mTheInstance;
	private HashMap<WfStringAdapter, WfUxtStringHash>	mSsidMap;
	private HashMap<WfStringAdapter, WfUxtStringHash>	mBssidMap;
	private HashMap<WfStringAdapter, WfUxtStringHash>	mAppNameMap;
	private HashMap<WfStringAdapter, WfUxtStringHash>	mDomNameMap;
	private HashMap<WfStringAdapter, WfUxtStringHash>	mTagNameMap;
}
