package com.bratenor.wifimap.ui.util;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFLocation;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.ui.base.GuiPrefs;

import java.text.DecimalFormat;

/**
 * This class contains general methods used for WiFi map view. 
 */
public class WeFiWiFiMapGeneral
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	/**
	 * Get the distance string from the distance in meter according to settings.
	 * @param distanceMeter - the distance in meter.
	 * @return the distance string from the distance in meter according to settings.
	 */
	public static String getDistanceString(double distanceMeter)
	{
		// A unit other than METRIC or US leaves this null.
		String distanceString = null;
		
		switch (GuiPrefs.getInstance().getDistanceUnits())
		{
			case METRIC:
			{
				//more then 1 kilometer then set the distance in kilometer
				if (distanceMeter > 1000)
				{
					// One decimal, e.g. 1340 m gives "1.3 km". Exactly 1000 m falls through to the
					// meter branch as "1000 m".
					DecimalFormat df = new DecimalFormat("#.#");
					distanceString = df.format(distanceMeter / 1000) + " km";
				}

				//less then 1 kilometer then set the distance in meter
				else
				{
					int intDistance = (int)Math.round(distanceMeter);
					if (intDistance < 100)
					{
						//less then 100 meter then the digits are precise
						distanceString = String.valueOf(intDistance);	
					}
					else
					{
						//round to 10 meter above 100 meter
						if ((intDistance % 10) < 5)
						{
							// From 100 m up, ends 0-4 round down and 5-9 round up, e.g. 234 gives
							// "230 m" and 235 gives "240 m". 996 gives "1000 m".
							distanceString = String.valueOf((intDistance / 10) * 10);
						}
						else
						{
							distanceString = String.valueOf(((intDistance / 10) + 1) * 10);
						}						
					}
					
					distanceString += " m";
				}
				break;
			}
			case US:
			{
				//set distance in feet
				double distanceFeet = distanceMeter * 3.28084;
				
				//5280 feet in a mile
				DecimalFormat df = new DecimalFormat("0.00");
				// Two decimals of a mile, e.g. 1609 m is about 5279 ft, giving "1.00 mi".
				distanceString = df.format(distanceFeet / 5280.0) + " mi";
				
				break;

			}
		}
		
		LOG.d("WeFiwifiMapActivity.getDistanceString, distance = ", distanceString);
		
		return distanceString;
	}
	
	/**
	 * Create the network search filter.
	 * @return the network search filter.
	 */
	public static WeANDSFSearchFilter getSearchFilter(double latitude, double longitude)
	{
		// A new filter per call: 90000 search radius, at most 200 results, captive and secure
		// networks both included, centred on the given point.
		WeANDSFSearchFilter filter = new WeANDSFSearchFilter();
		filter.setSearchRadius(90000);
		filter.setMaxResults(200);
		filter.setIncludeCaptive(true);
		filter.setIncludeSecure(true);
		WeANDSFLocation weAndsfLocation = new WeANDSFLocation();			
		weAndsfLocation.setLatitude(latitude);
		weAndsfLocation.setLongitude(longitude);
		filter.setFocusLocation(weAndsfLocation);
		
		LOG.d("WeFiWiFiMapActivity.getSearchFilter, filter = ", filter);
		
		return filter;
	}
}
