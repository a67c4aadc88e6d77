package com.bratenor.engine.util;

import android.text.TextUtils;

import com.bratenor.find.WfVenueItf;
import com.bratenor.find.WfWifiPlaceItf;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TEncMode;

/**
 * Small helpers of the engine: whether a network is locked (encrypted), and the SDK copy of a
 * place that find Wi-Fi returned.
 */
public class General {

	private General() {
	}

	/**
	 * A network is locked when it has a known encryption other than none.
	 */
	public static boolean isLocked(TEncMode encMode) {
		return encMode != null && encMode != TEncMode.ENC_NONE && encMode != TEncMode.ENC_UNKNOWN;
	}

	public static boolean isLocked(AccessPointItf ap) {
		return isLocked(ap.GetEncMode());
	}

	/**
	 * A place without an SSID gives null. The distance is the venue's distance from the search
	 * focus; a place without a venue has neither.
	 */
	public static WeANDSFSearchResponse cloneWfWifiPlaceItf(WfWifiPlaceItf place) {
		String ssid = place.GetSsid();
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}
		WeANDSFSearchResponse res = new WeANDSFSearchResponse();
		res.setSSID(ssid);
		res.setCategory(CrossConversion.fromTCategory(place.GetCategory()));
		WfVenueItf venue = place.GetVenue();
		if (venue != null) {
			res.setVenue(new WeANDSFVenue(venue.GetLatitude(), venue.GetLongitude(), venue.GetStreet(), venue.GetCity()));
			res.setDistance(venue.GetDistanceInMeters());
		}
		return res;
	}
}
