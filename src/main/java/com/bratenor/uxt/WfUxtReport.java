/*
 * Holds one report's data: a set of pixels keyed by themselves, so an equal pixel can be looked up
 * and replaced, plus five lists of string-hash entries for SSIDs, BSSIDs, domains, app names and
 * tags. Instances come only from Create, which runs the private constructor and then Construct to
 * allocate every collection, or from Clone, which builds a fresh report the same way and then
 * fills it from another. Pixels are copied one by one through WfUxtPixel.Clone, while the
 * string-hash lists receive the same entry objects that the source holds.
 */
package com.bratenor.uxt;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.uxt.str.WfUxtStringHash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WfUxtReport implements WfUnknownItf
{
	/**
	 * Returns the stored pixel that equals aPixel, or null when none is held, so a caller can find
	 * the existing instance for a pixel it has just built.
	 */
	public WfUxtPixel 				GetPixel(WfUxtPixel aPixel)
	{
		return mPixels.get(aPixel);
	}

	public void 					PutPixel(WfUxtPixel aPixel)
	{
		mPixels.put(aPixel, aPixel);
	}

	public int 						NumPixels()
	{
		return mPixels.size();
	}
	
	public static WfUxtReport 		Create()
	{
		WfUxtReport retVal = new WfUxtReport();
		retVal.Construct();
		return(retVal);
	}
	
	public static WfUxtReport		Clone(WfUxtReport aRep)
	{
		WfUxtReport retVal = null;
		
		if (null == aRep)
			return retVal;
		
		retVal = Create();
		
		CopyPixels(aRep.mPixels, retVal.mPixels);
		CopyStringHash(aRep.mAppsStrings, retVal.mAppsStrings);
		CopyStringHash(aRep.mBssidStrings, retVal.mBssidStrings);
		CopyStringHash(aRep.mDomainStrings, retVal.mDomainStrings);
		CopyStringHash(aRep.mSsidStrings, retVal.mSsidStrings);
		CopyStringHash(aRep.mTagStrings, retVal.mTagStrings);

		return(retVal);
	}
	
	private WfUxtReport()
	{
	}
	
	/**
	 * Must run before any accessor is used, because until it does every collection field is null.
	 */
	private void Construct()
	{
		mPixels = CreatePixelMap();
		mBssidStrings = CreateStringHashList();
		mSsidStrings = CreateStringHashList();
		mAppsStrings = CreateStringHashList();
		mDomainStrings = CreateStringHashList();
		mTagStrings = CreateStringHashList();
	}

	private static HashMap<WfUxtPixel, WfUxtPixel> CreatePixelMap()
	{
		HashMap<WfUxtPixel, WfUxtPixel> map = new HashMap<WfUxtPixel, WfUxtPixel>();
		return(map);
	}
	
	private static ArrayList<WfUxtStringHash>	CreateStringHashList()
	{
		ArrayList<WfUxtStringHash> lst = new ArrayList<WfUxtStringHash>();
		return(lst);
	}

	private static void	CopyPixels(HashMap<WfUxtPixel, WfUxtPixel> aFrom,
			HashMap<WfUxtPixel, WfUxtPixel> aTo)
	{
		Map.Entry<WfUxtPixel, WfUxtPixel> e;
		WfUxtPixel pix;
		WfHashMapIterator<WfUxtPixel, WfUxtPixel>	iter = 
			new WfHashMapIterator<WfUxtPixel,WfUxtPixel>(aFrom);
		while (iter.hasNext())
		{
			e = iter.next();
			pix = e.getKey();
			pix = WfUxtPixel.Clone(pix);
			aTo.put(pix, pix);
		}
	}

	private static void		CopyStringHash(ArrayList<WfUxtStringHash> aFrom,
			ArrayList<WfUxtStringHash> aTo)
	{
		int size = aFrom.size();
		WfUxtStringHash item;
		for (int ii = 0; ii < size; ii++)
		{
			item = aFrom.get(ii);
			aTo.add(item);
		}
	}
	
	// data
	public ArrayList<WfUxtStringHash>	mSsidStrings;
	public ArrayList<WfUxtStringHash>	mBssidStrings;
	public ArrayList<WfUxtStringHash>	mDomainStrings;
	public ArrayList<WfUxtStringHash>	mAppsStrings;
	public ArrayList<WfUxtStringHash>	mTagStrings;
	public HashMap<WfUxtPixel, WfUxtPixel> mPixels;
}
