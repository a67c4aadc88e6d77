package com.bratenor.find;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.opn.WfOpnWifiItf;

/**
 * 
 * Places search results aggregate this interface.
 *
 */
public interface WfWifiPlaceItf extends WfUnknownItf
{
	/**
	 * Get place SSID.
	 * 
	 * @return place SSID
	 */
	String GetSsid();
	
	/**
	 * Get place encryption mode.
	 * 
	 * @return place encryption mode
	 */
	TEncMode GetEncMode();
	
	/**
	 * Get place category
	 * 
	 * @return category
	 */
	TCategory GetCategory();
	
	/**
	 * Get whether place is behind a captive portal or not
	 * 
	 * @return captive portal flag
	 */
	boolean GetIsCaptive();
	
	/**
	 * Get details of place in opn cache
	 * 
	 * @return opn details or null if no details
	 */
	WfOpnWifiItf GetOpnDetails();
	/**
	 * Get place venue
	 * 
	 * @return venue
	 */
	WfVenueItf GetVenue();

	/**
	 * Get time that place was created
	 * 
	 * @return time that place was created (in milliseconds since January 1, 1970)
	 */
	long GetCreateTime();

}
