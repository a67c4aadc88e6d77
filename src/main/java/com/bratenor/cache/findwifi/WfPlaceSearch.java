/*
 * Holds the criteria of one place search: address parts, category, location type, vicinity, result
 * limit, security and captive flags, SSID filters, ordering and a time window. Create normalises
 * each address string and copies the SSID list before the private constructor stores them, and the
 * class has no setters. Its static helpers work on a possibly null search to choose a result
 * ordering, detect long-range searches and compute the pid of the search centre, which
 * WfFindWifiFileMgr checks against its loaded files.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfVicinity;

import java.util.ArrayList;

public class WfPlaceSearch implements WfUnknownItf {

	public static WfPlaceSearch Create(String country, String state, String city, String street, String zipCode, TCategory category, boolean isCategoryRelevant, TLocationType locationType,
			boolean isLocationTypeRelevant, WfVicinity vicinity, int maxResults, boolean includeSecure, boolean includeCaptive, ArrayList<WfStringAdapter> ssidMatch, TOrderBy orderBy,
			Long fromGmtTime, Long toGmtTime) {
		// Trim all strings and replace missing or empty ones with the null string
		country = ValueOrNull(country);
		state = ValueOrNull(state);
		city = ValueOrNull(city);
		street = ValueOrNull(street);
		zipCode = ValueOrNull(zipCode);
		// Copied so that later changes to the caller's list do not alter this search.
		ssidMatch = CopySsidList(ssidMatch);

		WfPlaceSearch self = new WfPlaceSearch(country, state, city, street, zipCode, category, isCategoryRelevant, locationType, isLocationTypeRelevant, vicinity, maxResults, includeSecure, includeCaptive,
				ssidMatch, orderBy, fromGmtTime, toGmtTime);
		return self;
	}

	private WfPlaceSearch(String country, String state, String city, String street, String zipCode, TCategory category, boolean isCategoryRelevant, TLocationType locationType,
			boolean isLocationTypeRelevant, WfVicinity vicinity, int maxResults, boolean includeSecure, boolean includeCaptive, ArrayList<WfStringAdapter> ssidMatch, TOrderBy orderBy, Long fromGmtTime,
			Long toGmtTime) {
		mCountry = country;
		mState = state;
		mCity = city;
		mStreet = street;
		mZipCode = zipCode;
		mCategory = category;
		mIsCategoryRelevant = isCategoryRelevant;
		mLocationType = locationType;
		mIsLocationTypeRelevant = isLocationTypeRelevant;
		mVicinity = vicinity;
		mMaxResults = maxResults;
		mIncludeSecure = includeSecure;
		mIncludeCaptive = includeCaptive;
		mSsidMatch = ssidMatch;
		mOrderBy = orderBy;
		mFromGmtTime = fromGmtTime;
		mToGmtTime = toGmtTime;
	}

	public String GetCountry() {
		return mCountry;
	}

	public String GetState() {
		return mState;
	}

	public String GetCity() {
		return mCity;
	}

	public String GetStreet() {
		return mStreet;
	}

	public String GetZipCode() {
		return mZipCode;
	}

	public TCategory GetCategory() {
		return mCategory;
	}

	public TOrderBy GetOrderBy() {
		return mOrderBy;
	}
	
	public boolean IsCategoryRelevant() {
		return mIsCategoryRelevant;
	}

	public TLocationType GetLocationType() {
		return mLocationType;
	}

	public boolean IsLocationTypeRelevant() {
		return mIsLocationTypeRelevant;
	}

	public WfVicinity GetVicinity() {
		return mVicinity;
	}

	public int GetMaxResults() {
		return mMaxResults;
	}

	public boolean IsIncludeSecure() {
		return mIncludeSecure;
	}

	public boolean IsIncludeCaptive() {
		return mIncludeCaptive;
	}

	public ArrayList<WfStringAdapter> GetSsidMatch() {
		return mSsidMatch;
	}

	public Long GetFromTime() {
		return mFromGmtTime;
	}

	public Long GetToTime() {
		return mToGmtTime;
	}
	
	/**
	 * Spreads results evenly when there is no vicinity, including a null search, or when the
	 * radius is long range; otherwise orders by distance. A 50000 radius gives PSO_BY_DISTANCE, a
	 * 150000 radius PSO_EVENLY_SPREAD.
	 */
	public static TPlaceSearchOrderBy GetOrderBy(WfPlaceSearch search) {
		WfVicinity vicinity = GetVicinity(search);
		boolean isLongRange = IsLongRange(search);
		if (vicinity == null || isLongRange ) {
			return TPlaceSearchOrderBy.PSO_EVENLY_SPREAD;
		}
		return TPlaceSearchOrderBy.PSO_BY_DISTANCE;
	}
	
	public static boolean IsLongRange(WfPlaceSearch search) {
		if (search != null) {
			WfVicinity placeSearchVicinity = search.GetVicinity();
			if (placeSearchVicinity != null) {
				double radius = placeSearchVicinity.GetRadius();
				// The comparison is strict, so a radius of exactly 100000 is not long range.
				if (radius > WfPlaceSearch.LONG_RANGE_METERS) {
					return true;
				}
			}
		}
		return false;
	}

	

	/**
	 * Unlike GetVicinity, this needs a non-null search, because GetCoordinates calls it directly.
	 * The result is null when there is no vicinity or no centre.
	 */
	public static Integer GetSearchPid(WfPlaceSearch search) {
		WfCoordinates coordinates = GetCoordinates(search); 
		Integer pidResult;
		if (coordinates == null) {
			pidResult = null;
		} else {
			double lat = coordinates.GetLatitude();
			double lon = coordinates.GetLongitude();
			// The pid is always computed at ZOOM_LEVEL 9, and the file manager compares it with
			// each loaded file's id.
			int tempPid = WfCurrentPid.CalculatePid(lat, lon, ZOOM_LEVEL);
			pidResult = new Integer(tempPid);
		}

		return pidResult;
	}

	private static WfCoordinates GetCoordinates(WfPlaceSearch search) {
		WfVicinity vicinity = search.GetVicinity();
		WfCoordinates coordinates;
		if (vicinity == null) {
			coordinates = null;
		} else {
			coordinates = vicinity.GetCenter();
			if (coordinates == null) {
				coordinates = null;
			}
		}
		return coordinates;
	}

	public static WfVicinity GetVicinity(WfPlaceSearch search) {
		if (search == null)
			return null;
		return search.GetVicinity();
	}

	/**
	 * A null or all-whitespace value becomes WfStringUtils.NullString(); anything else is returned
	 * trimmed, so "  Paris " becomes "Paris".
	 */
	private static String ValueOrNull(String val) {
		if (val == null) {
			return WfStringUtils.NullString();
		}
		val = val.trim();
		if (val.length() == 0) {
			return WfStringUtils.NullString();
		}
		return val;
	}

	/**
	 * Each entry is normalised with ValueOrNull and rewrapped in a new adapter, and is added only
	 * when that result is non-null. A null input, or a list left empty, yields null.
	 */
	private static ArrayList<WfStringAdapter> CopySsidList(ArrayList<WfStringAdapter> ssidList) {
		ArrayList<WfStringAdapter> ssidCopyList = null;
		if (ssidList != null) {
			ssidCopyList = new ArrayList<WfStringAdapter>();
			int size = ssidList.size();
			for (int i = 0; i < size; i++) {
				WfStringAdapter adapter = ssidList.get(i);
				String ssid = adapter.GetValue();
				ssid = ValueOrNull(ssid);
				if (ssid != null) {
					adapter = WfStringAdapter.Create(ssid);
					ssidCopyList.add(adapter);
				}
			}
			if (ssidCopyList.size() == 0) {
				ssidCopyList = null;
			}
		}
		return ssidCopyList;
	}

	private String mCountry;
	private String mState;
	private String mCity;
	private String mStreet;
	private String mZipCode;
	private TCategory mCategory = TCategory.CTG_NONE;
	private boolean mIsCategoryRelevant;
	private TLocationType mLocationType = TLocationType.LCT_INDOOR;
	private boolean mIsLocationTypeRelevant;
	private WfVicinity mVicinity;
	private int mMaxResults;
	private boolean mIncludeSecure;
	private boolean mIncludeCaptive;
	private ArrayList<WfStringAdapter> mSsidMatch;
	private TOrderBy mOrderBy = TOrderBy.ORB_PROXIMITY;
	private Long mFromGmtTime;
	private Long mToGmtTime;

	/**
	 * The threshold for IsLongRange, compared against the vicinity radius.
	 */
	private static final double LONG_RANGE_METERS = 100000; // 100Km
	/**
	 * Fixed zoom used by GetSearchPid when turning the search centre into a pid.
	 */
	private static final int ZOOM_LEVEL = 9;

}
