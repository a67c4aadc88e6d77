package com.bratenor.infra.location;

import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.Global;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.LocationManagerItf;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiLocationProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;

@SuppressWarnings("deprecation")
public class WeFiLocationDetector implements LocationListenersHolder {
	/** how many miliseconds will be subtracted from given location and compared to last held positive location (or valid)*/  
	private static final long VALID_TIME_FRAME_LIMIT = -8000;
	
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Location);
	private static Location s_lastLocation = null;	// to be used only after synchronized!!
	private static boolean s_lastNetworkLocationServiceEnable = false;	// to be used only after synchronized!!
	private static ArrayList<Location>s_enableProviderLocations = new ArrayList<Location>(); // to be used only after synchronized!!
	private EnumMap<WeFiLocationProvider, WeFiLocationListener> m_lctns = new EnumMap<WeFiLocationProvider, WeFiLocationListener>(WeFiLocationProvider.class);//all available providers are added 
	private LocationDetectedListener m_locationDetectedListener;
	private WeFiLocationListener m_passiveLctnLstnr;
	private Location m_mockLocation;
	private long m_startRequestLocationTime;//start take time to obtain location
	private long m_lastLocationDetectedTime = 0;
	/** minimum interval between reads from location */
	private long m_minLocReqInterval;
	/** minimum required distance from last location */
	private float m_minLocReqDistance;
	
	public WeFiLocationDetector(LocationDetectedListener locationDetectedListener, long minLocReqInterval, float minLocReqDistance) {
		m_locationDetectedListener = locationDetectedListener;
		m_minLocReqInterval = minLocReqInterval;
		m_minLocReqDistance = minLocReqDistance;
		getLastLocation();
		for(WeFiLocationProvider lPrvdr : WeFiLocationProvider.values()){
			WeFiLocationListener lctnLstnr = new WeFiLocationListener(this, lPrvdr);
			m_lctns.put(lPrvdr, lctnLstnr);
		}
		//passive provider is provider that gets params by change from other listeners
		if (m_minLocReqInterval != 0){
			registerPassiveListener();
		}
		s_lastNetworkLocationServiceEnable = isNetworkLocationProviderEnabled();
	}
	
	public void stop(){
		unregisterPassiveListener();
		unregisterLocationListener(null);
	}

	public void setMockLocation(WeFiLocation mockLocation){
		m_mockLocation = new Location(mockLocation.getLocationProvider().getName());
		m_mockLocation.setAccuracy(mockLocation.getAccuracy());
		m_mockLocation.setLatitude(mockLocation.getLatitude());
		m_mockLocation.setLongitude(mockLocation.getLongitude());
		m_mockLocation.setTime(mockLocation.getOriginalTime());
	}
	
	private void registerPassiveListener(){
		if (m_passiveLctnLstnr == null){
			m_passiveLctnLstnr = new WeFiLocationListener(this, WeFiLocationProvider.PASSIVE);
			LocationManagerItf locationManager =  OsObjects.factory().locationManager();
			String providerName = WeFiLocationProvider.PASSIVE.getName();
			locationManager.requestLocationUpdates(providerName, m_minLocReqInterval, m_minLocReqDistance, m_passiveLctnLstnr, Looper.getMainLooper());
		}
	}

	private void unregisterPassiveListener(){
		if (m_passiveLctnLstnr != null){
			LocationManagerItf locationManager = OsObjects.factory().locationManager();
			locationManager.removeUpdates(m_passiveLctnLstnr);
			m_passiveLctnLstnr = null;
		}
	}
	
	public void acquireCurrentLocation() {
		try {
			if (!checkMockLocation())
			{
				boolean isLocationServicesEnabled = isNetworkLocationProviderEnabled();
				if (isLocationServicesEnabled) {
					long currentTimeInMillis = System.currentTimeMillis();
					if (currentTimeInMillis - m_lastLocationDetectedTime >= m_minLocReqInterval)
					{					
						getLastLocation(); // this will set last location
						Location lastLocation;
						synchronized (WeFiLocationDetector.class) { lastLocation = s_lastLocation; }
						if (lastLocation != null){
							long currTime = System.currentTimeMillis();
							long diff = lastLocation.getTime() - currTime;
							if (diff > VALID_TIME_FRAME_LIMIT) {
								LOG.d("acquireCurrentLocation: Last fix was ", diff, "sending location=", lastLocation);
								onLocationDetected(lastLocation);
								return;						
							}
						}
						EnumSet<WeFiLocationProvider> requestedProviders = EnumSet.of(WeFiLocationProvider.NETWORK);
						acquireCurrentLocation(requestedProviders);// result will be gnerated by listener callback
					}
					else{
						LOG.d("WeFiLocationDetector.acquireCurrentLocation: canceled because last location before less than " + m_minLocReqInterval + " miliseconds");					
					}
				}
			}//end of else checkMockLocation
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e, "acquireCurrentLocation exception");
		} // try/catch
	}
	
	/** Note: this method is synchronized, however the listener may be called twice - once 
	 * with previously known location and another with new result.
	 */
	public synchronized void acquireCurrentLocation(EnumSet<WeFiLocationProvider> requestedProviders) {
		// Register listeners for the requested providers
		if (!checkMockLocation())
		{
			boolean isLocationServicesEnabled = isNetworkLocationProviderEnabled();
			if (isLocationServicesEnabled)
			{
				if (s_lastLocation == null){//we don't have location yet from any provider
					Location lastKnownLocation = innerGetLastLocation();
					if (lastKnownLocation != null)
					{
						LOG.d("acquireCurrentLocation: lastKnownLocation=" + lastKnownLocation.toString());
						onLocationDetected(lastKnownLocation, false);
					}
					else{
						LOG.d("acquireCurrentLocation: no location is available");
					}
				}
				long currentTimeInMillis = System.currentTimeMillis();
				if (currentTimeInMillis - m_lastLocationDetectedTime >= m_minLocReqInterval){				
					LocationManagerItf locationManager =  OsObjects.factory().locationManager();
					unregisterLocationListener(null);
					StringBuilder providers = new StringBuilder("(");
					m_startRequestLocationTime = System.currentTimeMillis(); // save start time (Debug)
					for (WeFiLocationProvider provider : requestedProviders) {
						final String providerName = provider.getName();
						//if provider is not available is it similar ot not requesting from it at all, so we just listen on the available providers locations
						if (locationManager.isProviderEnabled(providerName)){
							WeFiLocationListener lctnLstnr = m_lctns.get(provider);
							if (lctnLstnr != null){
								locationManager.requestLocationUpdates(providerName, 0, 0, lctnLstnr, Looper.getMainLooper());
								providers.append(provider).append(" ");
							}
							else{//this should never happen, only if someone added new provider for the LocationProviders class but didn't added matching WeFiLocationListener to m_lctns
								ErrorReportsMngr.developerForcedError(new Exception("Unknown location provider: " + provider));						
							}
						}
					}
					LOG.i("acquireCurrentLocation: requestedProviders=", providers ,") available providers=", locationManager.getProviders(true));
				}
				else{
					LOG.d("WeFiLocationDetector.acquireCurrentLocation: canceled because last location before less than " + m_minLocReqInterval + " miliseconds");					
				}
			}//end of if isLocationServicesEnabled
		}
	}
	
	/** Sends the mock location through a GPS location listener and keeps it as the last location */
	private synchronized void sendMockLocation() {
		LOG.i("Mock location activated: ", m_mockLocation);
		WeFiLocationListener wll = new WeFiLocationListener(this, WeFiLocationProvider.GPS);
		wll.onMockLocation(m_mockLocation);
		synchronized (WeFiLocationDetector.class) {
			s_lastLocation = m_mockLocation;
		}
	}
	
	private boolean checkMockLocation(){
		boolean locationFound = false;

		if (m_mockLocation != null) {
			sendMockLocation();
			locationFound = true;
		}
		else{
			String locationFilePath = Environment.getExternalStorageDirectory().getPath()+"/wefi/location.txt";
			// The location file is a developers' aid: only a debuggable build reads it.
			boolean debuggable = (SingleWeFiApp.getInstance().App().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			if(debuggable && new File(locationFilePath).exists()){
				try {
					FileReader locationFileReader = new FileReader(locationFilePath);
					char[] locationBuffer = new char[1024];
					locationFileReader.read(locationBuffer);
					locationFileReader.close();
					String[] latLong = new String(locationBuffer).split(", ", 2);
					m_mockLocation = new Location("gps");
					double lat = Double.valueOf(latLong[0]);
					double lon = Double.valueOf(latLong[1]);
					m_mockLocation.setLatitude(lat);;
					m_mockLocation.setLongitude(lon);
					m_mockLocation.setTime(System.currentTimeMillis());
					sendMockLocation();
					locationFound = true;
					LOG.w("checkMockLocation.acquireCurrentLocation - location from file: ", locationFilePath, " latitude: ", lat, ", longitude: ", lon);
				}
				catch (FileNotFoundException e) {
					LOG.e("checkMockLocation.acquireCurrentLocation: location file not found exception " + e.getMessage());
				} // try/catch
				catch (IOException e) {
					LOG.e("checkMockLocation.acquireCurrentLocation: location file IO exception " + e.getMessage());
				} // try/catch
			}
		}
		return locationFound;
	}
	// ///////////////////////////////////////////////////////////
	// Stop requesting Location updates
	@Override
	public synchronized void unregisterLocationListener(WeFiLocationListener caller)
	{
		//NOTE: the passive listener is not removed here
		StringBuilder sb = new StringBuilder();
		LocationManagerItf locationManager =  OsObjects.factory().locationManager();
		for(WeFiLocationListener lstnr : m_lctns.values()){
			locationManager.removeUpdates(lstnr);
			sb.append(lstnr).append(",");
		}
		LOG.v("unregisterLocationListener finished, caller=",caller, ", removed updates for: ", sb);
	}

	/** called bt location listener when a location is detected */ 
	@Override
	public void onLocationDetected(Location loc) {
		// valid latitude is within -90 to 90 degrees -- values outside this range are therefore invalid.
		// valid longitude is within -180 to 180 degrees -- values outside this range are therefore invalid
		if (loc != null) {
			double lat = loc.getLatitude();
			double lng = loc.getLongitude();
			StringBuilder sb = new StringBuilder();
			if (lat < -90 || lat > 90){
				sb.append("Bad latitude: ");
				sb.append(lat).append(",loc=").append(loc).append(",provider=").append(loc.getProvider());
				LOG.e("onLocationDetected not valid: ", sb.toString());
				return;				
			}
			if ( lng < -180 || lng > 180){ 
				sb.append("Bad longitude: ");
				sb.append(lng).append(",loc=").append(loc).append(",provider=").append(loc.getProvider());
				LOG.e("onLocationDetected not valid: ", sb.toString());
				return;
			}
		}
		onLocationDetected(loc, true);
	}

	/** @param changeLastTime if false last time will not change. It occurs when we use the last known location */
	private synchronized void onLocationDetected(Location loc, boolean changeLastTime) {
		if (m_mockLocation != null) {
			LOG.w("WeFiLocationDetector.onLocationDetected - replace location with m_mockLocation");
			m_mockLocation.setTime(System.currentTimeMillis()); // override mock time with 'now'
			loc = m_mockLocation;
		}
		long currentTimeInMillis = System.currentTimeMillis();
		if (changeLastTime){
			m_lastLocationDetectedTime = currentTimeInMillis;
		}
		long millisPassed = currentTimeInMillis - m_startRequestLocationTime;
		LOG.d("WeFiLocationListener: took " + millisPassed, " millis. loc=", loc);
		WeFiLocation cloneLoc = new WeFiLocation(loc);
		cloneLoc.setWeFiTime(currentTimeInMillis);
		m_locationDetectedListener.onLocationDetected(cloneLoc);
		synchronized (WeFiLocationDetector.class) {
			s_lastLocation = loc;
		}
	}
	
	/** returns null if no location exists, or location information. Note that one of its parts is WeFiTime
	 * that is set (over written) is everu call so the WeFiTime field should not be used as actual time of
	 * detecting the location but rather as the time of calling this function.
	 */
	public synchronized static WeFiLocation getLastLocation() {
		Location loc = innerGetLastLocation();
		WeFiLocation retVal = null;
		if(loc != null){
			retVal = new WeFiLocation(loc);
			retVal.setWeFiTime(System.currentTimeMillis());
		}
		return retVal;
	}

	private synchronized static Location innerGetLastLocation()
	{
		Location mostUpdateLoc = null;
		boolean logDebugMessages = Logger.isLevelAllowed(LogSection.Location, 3 );
		StringBuilder logSb = null;
		if (logDebugMessages) {
			logSb = new StringBuilder();
		}
		try {
			LocationManagerItf locationManager = OsObjects.factory().locationManager();		
			List<String> providers = locationManager.getProviders(true);
			s_enableProviderLocations.clear();
			if (providers == null || providers.isEmpty()) {
				LOG.d("getLastLocation - providers is null or empty, return");
				s_lastLocation = null;
				return null;
			}
			boolean locAlreadyInside = false;
			for (String provider : providers) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					if (location == s_lastLocation){
						locAlreadyInside = true;
					}
					if (logDebugMessages){
						logSb.append(locLogStr(location));
					}//end of if logDebugMessages
					s_enableProviderLocations.add(location);
					if (mostUpdateLoc == null) {
						mostUpdateLoc = location;//there is one
					} else {							
						if (location.getTime() > mostUpdateLoc.getTime()) {
							mostUpdateLoc = location;
						}//end of if location after previous locations
					}//end of else there is already location object
				}//isempty
				else{
					if (logDebugMessages){
						logSb.append(provider).append(":[null] ");
					}
				}
			}//gor on providers
			if ((s_lastLocation != null) && !locAlreadyInside){//s_lastLocation may alreay in s_enableProviderLocations if it's from one of the providers
				if (logDebugMessages){
					String toLog = BaseUtil.buildStr("last=",locLogStr(s_lastLocation));
					logSb.append(toLog);
				}//end of if logDebugMessages
				s_enableProviderLocations.add(s_lastLocation);
			}//end of s_lastLocation is not null
			
			if (mostUpdateLoc != null) {
				s_lastLocation = mostUpdateLoc;
				final long mostUpdateTime = mostUpdateLoc.getTime();
				for (Location loc : s_enableProviderLocations){
					resolveBestLocation(loc, mostUpdateTime);
				}
			} else {
				LOG.d("getLastLocation - providers is not null but mostUpdateLoc is null");
				s_lastLocation = null;
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e, "getLastLocation exception");
		}
		
		if (logDebugMessages) {
			LOG.d("getLastLocation: returning", s_lastLocation, ", mostUpdateTime=", (mostUpdateLoc != null ? mostUpdateLoc.getTime() : "null"), " ", logSb);
		}
		return s_lastLocation;
	}

	private static String locLogStr(Location loc){
		return loc == null? "null" : BaseUtil.buildStr("{", loc.getProvider(),":[(",loc.getLatitude(),",",loc.getLongitude(),"), acc ",loc.getAccuracy()," date ", WeFiTimeType.MONTH_DAY_TIME_MS.localTimeFromUtcMillis(loc.getTime()),"]}");
	}

	private synchronized static void resolveBestLocation(Location newLoc, long timeFrame){
		float accuracyDiff = 0;
		long timeDiff = 0;
		boolean setNewLoc = false;
		boolean notIdentical = false;//new and old location is absolutely not identical
		if(s_lastLocation != null){
			timeDiff = newLoc.getTime() - timeFrame;
			if (!newLoc.hasAccuracy() || newLoc.getAccuracy() <= 0) {
				LOG.w("Bad accuracy was given, changing to 2345 for ", newLoc);
				newLoc.setAccuracy(2345);
			}
			accuracyDiff = newLoc.getAccuracy() - s_lastLocation.getAccuracy();
			//both time difference or accuracy difference is enough to resolve that this location is
			//definitely not identical
			if (accuracyDiff != 0 || timeDiff != 0) {
				notIdentical = true;
			}
			//timing is unreasonable, new location is after the most updated location time
			if (timeDiff > 0) {
				setNewLoc = true;
				ErrorReportsMngr.developerForcedError(new Exception("New location time is unreasonable"),"newLoc=", newLoc, ", s_loc=", s_lastLocation, ", timeFrame=", timeFrame, ", timeDiff=", timeDiff);						
			} //end of if timeDiff > 0
			//new location is acceptable in terms of time and its accuracy is better than the old
			else if (timeDiff > VALID_TIME_FRAME_LIMIT && accuracyDiff < 0 && notIdentical){
				setNewLoc = true;
			}
		}//end of if older location is exist
		else{// first location so any will be okay
			setNewLoc = true;
		}
		if(setNewLoc == true){
			s_lastLocation = newLoc;
			LOG.d("WeFiLocationDetector.getLastLocation: Replace last location, timeDiff=", timeDiff, ", accuracyDiff=", accuracyDiff, ", New Location = ", s_lastLocation);						
		}
	}
	
	/** @return true if the location provider just changed to be enabled */
	public synchronized static boolean isNetworkLocationServiceChangedToEnable() {
		boolean result = false;
		boolean isLocationServicesEnabled = isNetworkLocationProviderEnabled();
		if (!s_lastNetworkLocationServiceEnable && isLocationServicesEnabled) {
			LOG.d("WeFiLocationDetector.isNetworkLocationServiceChangedToEnable returns true");
			result = true;
		}
		s_lastNetworkLocationServiceEnable = isLocationServicesEnabled;
		if(false == isLocationServicesEnabled){//location service is disabled, so the last location is dropped
			s_lastLocation = null; 
		}
		return result;
	}
	
	public static boolean isNetworkLocationProviderEnabled(){
		final String providers = Global.getSecureSetting(SingleWeFiApp.getInstance().App(), "location_providers_allowed");
		return ((providers != null) && (providers.contains(WeFiLocationProvider.NETWORK.getName())));
	}
	/** check if there is (at least one) location provider available, and return false in this case */
	public static boolean isAllLocationServicesDisabled(){
		boolean result = false;
		LocationManagerItf locationManager = OsObjects.factory().locationManager();
		List<String> providers = locationManager.getProviders(true);
		if ((providers == null) || providers.isEmpty() ||
			((providers.size() == 1) && providers.contains(WeFiLocationProvider.PASSIVE.getName()))){//only passive is possible so there is no provider really available
			LOG.d("isAllLocationServicesDisabled - all providers not available");
			if (isNetworkLocationProviderEnabled()){
				final String providersSettings = Global.getSecureSetting(SingleWeFiApp.getInstance().App(), "location_providers_allowed");
				ErrorReportsMngr.developerForcedError(new Exception("inconsistent location providers"), "providers=",providers,",providersSettings=", providersSettings);
			}
			result = true;
		}
		return result;
	}
}
