/*
 * Answers wifi place searches and place counts from the local community cache, from an online
 * service, or by choosing between the two per call, using a mode read once from configuration when
 * the finder is created. FindWifi and FindWifiCount pack their filters into a WfPlaceSearch and
 * dispatch on that mode. Offline paths call the receiver directly. Online paths pass this object
 * as the callback and the receiver as context, and the FindOnline_ callbacks cast the context back
 * and forward results or errors. In hybrid mode, an online error other than an illegal search is
 * retried against the cache and marked not updated.
 */
package com.bratenor.find;

import com.bratenor.cache.CommunityCacheMgr;
import com.bratenor.cache.findwifi.TFindWifiExceptionReason;
import com.bratenor.cache.findwifi.TLocationType;
import com.bratenor.cache.findwifi.TOrderBy;
import com.bratenor.cache.findwifi.WfFindWifiException;
import com.bratenor.cache.findwifi.WfFindWifiResultReceiverItf;
import com.bratenor.cache.findwifi.WfFindWifiResultsHolder;
import com.bratenor.cache.findwifi.WfPlaceSearch;
import com.bratenor.cache.findwifi.WfWifiPlaceRecord;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.find.online.TOnlineRequestType;
import com.bratenor.find.online.WfFindWifiOnline;
import com.bratenor.find.online.WfOnlineResultReceiverItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfTileUtils;
import com.bratenor.types.loc.WfVicinity;

import java.util.ArrayList;

public class WfWifiFinder implements WfOnlineResultReceiverItf
{
	private static final String module = "FindWifi";
	/**
	 * Tile zoom level handed to WfTileUtils when GetSearchPidGrid builds the grid of tiles
	 * covering a search.
	 */
	private static final int ZOOM_LEVEL = 9;
	private static final double LONG_RANGE_METERS = 190000; //190 kilometers

	private WfConfigItf mConfig;
	private CommunityCacheMgr mCommunityCache;
	/**
	 * Set once by Construct and not changed afterwards. FindOnline_OnError also reads it, so the
	 * offline fallback depends on the configured mode, not on the per-call hybrid decision.
	 */
	private TFindWifiType mFindWifiType = TFindWifiType.FWT_OFFLINE;

	/**
	 * The only way to build an instance. Construct must run after the constructor has stored
	 * mConfig, because GetFindWifiType reads it.
	 */
	public static WfWifiFinder Create(WfConfigItf config, CommunityCacheMgr communityCache)
	{
		WfWifiFinder self = new WfWifiFinder(config, communityCache);
		// finish construction...
		self.Construct();
		return self;
	}

	private WfWifiFinder(WfConfigItf config, CommunityCacheMgr communityCache)
	{
		mConfig = config;
		mCommunityCache = communityCache;
	}
    
	private void Construct()
	{
		mFindWifiType = GetFindWifiType();
	}

	/**
	 * Results and errors of the search reach the receiver through FindWifi_OnResults or
	 * FindWifi_OnError rather than through a return value.
	 */
	public void FindWifi(final TConnType connType,
			String country, String state, String city,
			String street, String zipCode, 
			TCategory category, boolean isCategoryRelevant, 
			TLocationType locationType, boolean isLocationTypeRelevant, 
			WfVicinity vicinity, int maxResults, boolean includeSecure, 
			boolean includeCaptive,
			final ArrayList<WfStringAdapter> ssidMatch, 
			TOrderBy orderBy,
			Long fromGmtTime, Long toGmtTime,
			final WfFindWifiResultReceiverItf resultReceiver)
		throws WfFindWifiException, Exception
	{
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifi, type=" + mFindWifiType);
        
        WfPlaceSearch search = WfPlaceSearch.Create(country, state, city, street, zipCode, 
        		category, isCategoryRelevant, 
				locationType, isLocationTypeRelevant, vicinity, maxResults, includeSecure, 
				includeCaptive, ssidMatch, orderBy, fromGmtTime, toGmtTime);
      
        // GetFindWifiType only ever yields these three values, so one case always runs.
        switch(mFindWifiType)
        {
	        case FWT_ONLINE:
	        	FindWifiOnline(connType, search, resultReceiver);
	        	break;
	        case FWT_OFFLINE:
	        	FindWifiOffline(search, resultReceiver, TFindWifiResultType.WRT_OFFLINE_UPDATED);
	        	break;
	        case FWT_HYBRID:
	        	FindWifiHybrid(connType, search, resultReceiver);
	        	break;
        }
   }

	/**
	 * Uses the same dispatch as FindWifi, but the receiver gets a number through
	 * FindWifi_OnCountResults instead of place objects; maxResults and orderBy still go into the
	 * search.
	 */
	public void FindWifiCount(final TConnType connType,
			String country, String state, String city, String street,
			String zipCode, TCategory category,
			boolean isCategoryRelevant, TLocationType locationType,
			boolean isLocationTypeRelevant, WfVicinity vicinity,
			int maxResults, boolean includeSecure, boolean includeCaptive,
			final ArrayList<WfStringAdapter> ssidMatch, TOrderBy orderBy,
			Long fromGmtTime, Long toGmtTime,
			final WfFindWifiResultReceiverItf resultReceiver) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifiCount, type=" + mFindWifiType);
        
        WfPlaceSearch search = WfPlaceSearch.Create(country, state, city, street, zipCode, 
        		category, isCategoryRelevant, 
				locationType, isLocationTypeRelevant, vicinity, maxResults, includeSecure, 
				includeCaptive, ssidMatch, orderBy, fromGmtTime, toGmtTime);
      
        switch(mFindWifiType)
        {
	        case FWT_ONLINE:
	        	FindWifiCountOnline(connType, search, resultReceiver);
	        	break;
	        case FWT_OFFLINE:
	        	FindWifiCountOffline(search, resultReceiver, TFindWifiResultType.WRT_OFFLINE_UPDATED);
	        	break;
	        case FWT_HYBRID:
	        	FindWifiCountHybrid(connType, search, resultReceiver);
	        	break;
        }
	}

	/**
	 * Count counterpart of FindWifiHybrid: it takes the same decision and then calls the count
	 * paths.
	 */
	private void FindWifiCountHybrid(TConnType connType, WfPlaceSearch search,
			WfFindWifiResultReceiverItf resultReceiver) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "Entering FindWifi count hybrid");
        
        WfHybridDecision hybridDecision = DecideFindWifiType(search, connType);
        if(hybridDecision.mFindWifiType == TFindWifiType.FWT_OFFLINE)
        	FindWifiCountOffline(search, resultReceiver, hybridDecision.mResultType);
        else
        	FindWifiCountOnline(connType,search, resultReceiver);
	}

	/**
	 * Runs the full cache search and reports only the size of the returned list, along with the
	 * result type the cache put in the holder, which may differ from the requested resultType.
	 */
	private void FindWifiCountOffline(WfPlaceSearch search,
			WfFindWifiResultReceiverItf resultReceiver, TFindWifiResultType resultType) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifiCount, type=Offline");

		int count;
		// Overwritten from the holder on success; both error branches return before it is read.
		TFindWifiResultType mResultType = TFindWifiResultType.WRT_OFFLINE_UPDATED;
		// Wrap most of the logic in a try block so in a case of any
		// error we notify the result receiver about it.
		try
		{
			WfFindWifiResultsHolder resultsHolder = mCommunityCache.SearchWifi(search, resultType);
			ArrayList<WfWifiPlaceRecord> records = resultsHolder.mResults;
			mResultType = resultsHolder.mResultType;
			count = records.size();
		}
		catch (WfFindWifiException e)
        {
			// Cache failures pass their own reason code and message on to the receiver.
			resultReceiver.FindWifi_OnError(e.GetReason(), e.getMessage());
            return;
        }
        catch (Throwable t)
        {
        	// Anything else, even an Error, is reported as FWR_GENERAL_ERROR, so the receiver
        	// still learns of the failure.
        	resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, t.getMessage()); 
            return;
        }
        
        resultReceiver.FindWifi_OnCountResults(count, mResultType);
	}

	/**
	 * Starts an online count with this object as callback and the receiver as context; the answer
	 * comes back through FindOnline_OnCountResults or FindOnline_OnError.
	 */
	private void FindWifiCountOnline(final TConnType connType, WfPlaceSearch search,
			final WfFindWifiResultReceiverItf resultReceiver) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifiCount, type=Online");
        try
        {
        	// count places online:
        	if(connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL )
        	{
	 			
        		// The cast throws ClassCastException if the receiver does not also implement
        		// WfUnknownItf; the catch below reports that as FWR_GENERAL_ERROR.
        		WfUnknownItf context = WfFindWifiResultReceiverItf_2_WfUnknownItf(resultReceiver);
	        	WfFindWifiOnline.Count(this,
									mCommunityCache,
									mConfig, 
									search, 
									connType, 
									context);
        	}
        	else
        	{
	            // Any connection type other than wifi or cellular, null included, is treated as
	            // having no internet.
	            resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_NO_INTERNET, "No internet found");
    	        return;
        	}
        }
        catch (Exception e)
        {
        	resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
            return;
        }
	}

	/* (non-Javadoc)
	 * @see com.bratenor.find.online.WfOnlineResultReceiverItf#FindOnline_OnSearchResults(java.util.ArrayList, com.bratenor.lang.WfUnknownItf)
	 */
	@Override
	public void FindOnline_OnSearchResults(
			ArrayList<WfWifiPlaceItf> r,
			WfUnknownItf context) {
        // Casts the context back to the receiver that FindWifiOnline supplied and tags the places
        // as online results.
        WfFindWifiResultReceiverItf fwResultReceiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(context);
        fwResultReceiver.FindWifi_OnResults(r, TFindWifiResultType.WRT_ONLINE);		
	}

	/* (non-Javadoc)
	 * @see com.bratenor.find.online.WfOnlineResultReceiverItf#FindOnline_OnCountResults(int, com.bratenor.lang.WfUnknownItf)
	 */
	@Override
	public void FindOnline_OnCountResults(int results, WfUnknownItf context) {
        // Casts the context back to the receiver that FindWifiCountOnline supplied and tags the
        // count as an online result.
        WfFindWifiResultReceiverItf fwResultReceiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(context);
        fwResultReceiver.FindWifi_OnCountResults(results, TFindWifiResultType.WRT_ONLINE);			
	}

	/* (non-Javadoc)
	 * @see com.bratenor.find.online.WfOnlineResultReceiverItf#FindOnline_OnError(com.bratenor.cache.findwifi.TFindWifiExceptionReason, java.lang.String, com.bratenor.cache.findwifi.WfPlaceSearch, com.bratenor.lang.WfUnknownItf, com.bratenor.find.online.TOnlineRequestType)
	 */
	@Override
	public void FindOnline_OnError(TFindWifiExceptionReason reason, String errorMessage,
			WfPlaceSearch search, 
			WfUnknownItf context, 
			TOnlineRequestType reqType){
		// The context is the receiver passed into the online request, cast back as in the other
		// callbacks.
		WfFindWifiResultReceiverItf fwResultReceiver = WfUnknownItf_2_WfFindWifiResultReceiverItf(context);
		
		// In hybrid mode a failed online request is retried against the cache, and its results are
		// marked WRT_OFFLINE_NOT_UPDATED; in other modes the error goes straight to the receiver.
		if(mFindWifiType == TFindWifiType.FWT_HYBRID)
		{
			// An illegal search is reported as is instead of being retried offline.
			if(reason != TFindWifiExceptionReason.FWR_ILLEGAL_SERACH)//we should not try offline in this case
			{
				//try offline search
				//when performing offline we need to know what type of search was performed - place search or places count
				switch(reqType)
				{
					// reqType tells whether the failed request was a search or a count, so the
					// offline retry answers through the callback the receiver is waiting for.
					case OLR_FIND_WIFI_SEARCH:
					{
						FindWifiOffline(search, fwResultReceiver, TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED);		
						break;
					}
					case OLR_FIND_WIFI_COUNT:	
					{
						FindWifiCountOffline(search, fwResultReceiver, TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED);
						break;
					}
					default:
					{
						// Any other request type has no offline counterpart and ends as a general
						// error.
						if(WfLog.mLevel >= 2)
							WfLog.Warn(module, "Unsupported online request type");
						fwResultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, "Unsupported online request type");
						break;
					}
				}
			}
			else
				fwResultReceiver.FindWifi_OnError(reason, errorMessage); 		
		}
		else
			fwResultReceiver.FindWifi_OnError(reason, errorMessage); 
	}

	/* Runs the search offline or online, as decided by DecideFindWifiType. */
	private void FindWifiHybrid(TConnType connType, WfPlaceSearch search,
			WfFindWifiResultReceiverItf resultReceiver) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "Entering FindWifi hybrid");
        
        WfHybridDecision hybridDecision = DecideFindWifiType(search, connType);
        // Only the offline branch passes on the decision's result type; the online path reports
        // WRT_ONLINE through the FindOnline_ callbacks.
        if(hybridDecision.mFindWifiType == TFindWifiType.FWT_OFFLINE)
        	FindWifiOffline(search, resultReceiver, hybridDecision.mResultType);
        else
        	FindWifiOnline(connType,search, resultReceiver);
	}

	/**
	 * Checks in order: no center gives offline updated; a radius over LONG_RANGE_METERS with
	 * internet gives online; otherwise up-to-date grid tiles give offline updated, and stale tiles
	 * give online with internet or offline not updated without it. Example: wifi with a 50000 m
	 * radius and stale tiles gives online; the same search with a connection type that is neither
	 * wifi nor cellular gives offline not updated.
	 */
	private WfHybridDecision DecideFindWifiType(WfPlaceSearch search, TConnType connType) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifi type decision");
        
		// Only wifi and cellular count as internet here, matching what FindWifiOnline accepts.
		// Any other type, including null, stays offline.
		boolean noInternet = (connType != TConnType.CNT_WIFI && connType != TConnType.CNT_CELL);	         
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "Hybrid FindWifi: " +
            		" connType=" + connType );
		
        // Assigned on every branch below before it is returned.
        WfHybridDecision hybridDecision;
        
		//case that there is no latitude & longitude => offline
		if(NoLocation(search))
        {
            if ( WfLog.mLevel >= 4 )
                WfLog.Debug( module, "Search has no lat and long location, performing offline search");
	        hybridDecision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, TFindWifiResultType.WRT_OFFLINE_UPDATED);
        }
		//case that search radius is bigger the search radius limit and internet exists => online
         else if(IsLongRange(search) && !noInternet)		         
         {
 	        if ( WfLog.mLevel >= 4 )
 	            WfLog.Debug( module, "Search radius is bigger then radius limit, performing Online search");
     	    hybridDecision = WfHybridDecision.Create(TFindWifiType.FWT_ONLINE, TFindWifiResultType.WRT_ONLINE);
        } 
         else //otherwise decide by whether the local files of the search grid are up to date
         {
             ArrayList<Integer> gridPids = GetSearchPidGrid(search);
             // Stays false if the cache check throws, so a failed check is handled like stale
             // tiles.
             boolean filesAreUpToDate = false;
             try {
            	 filesAreUpToDate = mCommunityCache.IsPidSearchGridUpdated(gridPids);
     		} catch (WfFindWifiException e) {
 	            if ( WfLog.mLevel >= 4 )
 	                WfLog.Debug( module, "Hybrid FindWifi: faild to determine if files are updated -  "
 	                + e.getMessage());
     		} catch (Exception e) {
 	            if ( WfLog.mLevel >= 4 )
 	                WfLog.Debug( module, "Hybrid FindWifi: faild to determine if files are updated -  "
 	                + e.getMessage());
     		}
             
             if ( filesAreUpToDate ) 
             {
 	             if ( WfLog.mLevel >= 4 )
 	                 WfLog.Debug( module, "Hybrid FindWifi: all files are up to date");
     	         hybridDecision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, TFindWifiResultType.WRT_OFFLINE_UPDATED);
             }
             else //files are not up to date => online if internet exists
             {
 	             if ( WfLog.mLevel >= 4 )
 	                 WfLog.Debug( module, "Hybrid FindWifi: not all files are up to date");
     	         
     	         if(!noInternet) //Online
     	        	 hybridDecision = WfHybridDecision.Create(TFindWifiType.FWT_ONLINE, TFindWifiResultType.WRT_ONLINE);
     	         else 
     	        	hybridDecision = WfHybridDecision.Create(TFindWifiType.FWT_OFFLINE, TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED);
             }
             
             if ( WfLog.mLevel >= 4 )
                 WfLog.Debug( module, "Hybrid FindWifi decision: " + hybridDecision.mFindWifiType
                 + ", resultType=" + hybridDecision.mResultType);
         }
         
	     return hybridDecision;
	}

	/**
	 * A null search or vicinity counts as short range. Example: a radius of 200000 m gives true,
	 * while 190000 m gives false because the comparison is strict.
	 */
	private boolean IsLongRange(WfPlaceSearch search) {
		if(search != null)
		{
			WfVicinity vicinity = search.GetVicinity();
			if(vicinity != null)
			{
				double radius = vicinity.GetRadius();
	            if ( WfLog.mLevel >= 4 )
	                WfLog.Debug( module, "Search radius is - " + radius + ", where radius limit is - " + LONG_RANGE_METERS);
				return (radius > LONG_RANGE_METERS);
			}
		}
		return false;
	}

	/**
	 * True when the vicinity or its center is missing; unlike IsLongRange, it calls
	 * search.GetVicinity without checking search for null.
	 */
	private boolean NoLocation(WfPlaceSearch search) {
		WfVicinity vicinity = search.GetVicinity();
		WfCoordinates coordinates = GetCoordinates(vicinity);
		return (coordinates == null); 
	}

	/**
	 * Lists the pids of the tiles at ZOOM_LEVEL that cover a circle of the search radius around
	 * the vicinity center, then adds pid 0. It returns null when there is no center.
	 * DecideFindWifiType hands this list to IsPidSearchGridUpdated.
	 */
	private ArrayList<Integer> GetSearchPidGrid(WfPlaceSearch search) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "Create search pid grid ");
		ArrayList<Integer> list = null;
		WfVicinity vicinity = search.GetVicinity();
		WfCoordinates coordinates = GetCoordinates(vicinity);
		
		if(coordinates == null)
		{
            if ( WfLog.mLevel >= 4 )
                WfLog.Debug( module, " Search has no coordinates, no pid grid is returned");
		}
		else
		{
			double searchRadiusMeters = vicinity.GetRadius (); 
			double lat = GetLatitude(coordinates);
			double lon = GetLongitude(coordinates);
			
			list = WfTileUtils.CreateTilesGridInRadius(lat, lon, ZOOM_LEVEL, searchRadiusMeters);
			Integer samplePid = new Integer(0); //pid 0 is always part of the grid
			list.add(samplePid);
			
			LogList(list);
		}	
		return list;
	}

	/**
	 * Joins the non-null pids with commas, leaving a trailing comma, and logs the string only at
	 * debug level 4 or above.
	 */
	private void LogList(ArrayList<Integer> list) {
		if(list != null)
		{
			Integer integer;
			int size = list.size();
			StringBuilder sb = new StringBuilder("");
			for(int i=0 ; i < size ; i++)
			{
				integer = list.get(i);
				if(integer != null)
				{
					sb.append(integer.intValue());
					sb.append(",");
				}
			}
			
            if ( WfLog.mLevel >= 4 )
                WfLog.Debug( module, "Search grid: " + sb.toString());
		}
	}

	/**
	 * Shared by NoLocation and GetSearchPidGrid so that both agree on what counts as a missing
	 * location; a null vicinity yields null.
	 */
	private WfCoordinates GetCoordinates(WfVicinity vicinity) {
		return vicinity == null ? null : vicinity.GetCenter();
	}

	private static double GetLatitude(WfCoordinates coordinates) {
		return coordinates.GetLatitude(); 
	}
	
	private static double GetLongitude(WfCoordinates coordinates) {
		return coordinates.GetLongitude(); 
	}
	
	/**
	 * Mirrors FindWifiCountOnline but calls WfFindWifiOnline.Search, so answers come back through
	 * FindOnline_OnSearchResults or FindOnline_OnError.
	 */
	private void FindWifiOnline(final TConnType connType, WfPlaceSearch search,
			final WfFindWifiResultReceiverItf resultReceiver) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifi, type=Online");

        try
        {
        	// search online:
        	if(connType == TConnType.CNT_WIFI || connType == TConnType.CNT_CELL)
        	{	        		
        		WfUnknownItf context = WfFindWifiResultReceiverItf_2_WfUnknownItf(resultReceiver);
	        	WfFindWifiOnline.Search(this, 
									mCommunityCache, 
									mConfig, 
									search, 
									connType, 
									context);
        	}
        	else
        	{
        		resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_NO_INTERNET, "No internet found");
        		return;
        	}
        }
        catch (Exception e)
        {
        	resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, e.getMessage());
            return;
        }
	}	
	
	/**
	 * Searches the cache within this call and turns each record into a WfWifiPlace, then calls
	 * FindWifi_OnResults with the result type taken from the holder.
	 */
	private void FindWifiOffline(WfPlaceSearch search,
			WfFindWifiResultReceiverItf resultReceiver,
			TFindWifiResultType resultType) {
        if ( WfLog.mLevel >= 4 )
            WfLog.Debug( module, "FindWifi, type=Offline");
		// Wrap most of the logic in a try block so in a case of any
		// error we notify the result receiver about it.
		ArrayList<WfWifiPlaceItf> r;
		TFindWifiResultType mResultType = TFindWifiResultType.WRT_OFFLINE_UPDATED;
		try
		{
			WfFindWifiResultsHolder resultsHolder = mCommunityCache.SearchWifi(search, resultType);
			ArrayList<WfWifiPlaceRecord> records = resultsHolder.mResults;
			mResultType = resultsHolder.mResultType; 
			int size = records.size();
			// Presized to the record count; the places keep the order of the records.
			r = new ArrayList<WfWifiPlaceItf>(size);
			for ( int i=0; i < size; i++ )
			{
				WfWifiPlaceRecord record = records.get(i);
				// Passed to RestoreOpn through the mutable interface, which offers SetOpnDetails;
				// unless opn details are set, GetOpnDetails returns null.
				WfMutableWifiPlaceItf wp = WfWifiPlace.Create(record);
				mCommunityCache.RestoreOpn(wp);
				r.add(wp);
			} // for ( i=...)
		}
		catch (WfFindWifiException e)
        {
			// Both failure branches return before FindWifi_OnResults, so a partly built list is
			// never delivered.
			resultReceiver.FindWifi_OnError(e.GetReason(), e.getMessage());
            return;
        }
        catch (Throwable t)
        {
        	resultReceiver.FindWifi_OnError(TFindWifiExceptionReason.FWR_GENERAL_ERROR, t.getMessage()); 
            return;
        }

    	if ( WfLog.mLevel >= 4 )
    		WfLog.Debug( module, "Offline search result returned with state: " + mResultType);
        
        resultReceiver.FindWifi_OnResults(r, mResultType);
	}

	/**
	 * Reads key "type" in the findwifi preferences section, ignoring case: "online" and "hybrid"
	 * pick those modes, and anything else, including the empty default for a missing key, selects
	 * offline.
	 */
	private TFindWifiType GetFindWifiType()
	{
		final String section = "findwifi";
		String keyPathname = "/wefi/preferences" + '/' + section;
		String type = mConfig.GetString(keyPathname, "type", "");
		TFindWifiType ret;
		if(type.equalsIgnoreCase("online"))
			ret = TFindWifiType.FWT_ONLINE;
		else if(type.equalsIgnoreCase("hybrid"))
			ret = TFindWifiType.FWT_HYBRID;
		else
			ret = TFindWifiType.FWT_OFFLINE;
		return ret;
	}
	
	/**
	 * Plain casts that carry the receiver through the online layer's context parameter; each
	 * throws ClassCastException if the object lacks the target interface.
	 */
	private static WfUnknownItf WfFindWifiResultReceiverItf_2_WfUnknownItf(WfFindWifiResultReceiverItf itf)
	{
		WfUnknownItf ret = (WfUnknownItf) itf;
		return ret;
	}
	
	private static WfFindWifiResultReceiverItf WfUnknownItf_2_WfFindWifiResultReceiverItf(WfUnknownItf itf)
	{
		WfFindWifiResultReceiverItf ret = (WfFindWifiResultReceiverItf) itf;
		return ret;
	}	
}
