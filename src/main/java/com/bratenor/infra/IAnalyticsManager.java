/*
 * Declares the analytics reporting contract: generic events with a category, value and labels,
 * performance and page-view timing, install and upgrade campaign events, network events carrying
 * location and access-point data, exceptions, and lifecycle events such as service start, quit and
 * EULA actions.
 */
package com.bratenor.infra;

import com.google.analytics.tracking.android.EasyTracker;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;

public interface IAnalyticsManager {
	/*
	 * Generic events
	 */
	public void trackEvent(String category, long value, String... labels);
	public void trackPerformanceMeasured(String description, String functionName, int value);
	public void trackActivityPageview(String pageName);
	public void trackActivitySesstionTimed(String sessionName, int value);
	/*
	 * Campaign events
	 */
	public void trackInstallEvent();
	public void trackUpgradeEvent();
	
	/**
	 * Reports a UGM event that combines the location, the access point's category and affinity,
	 * and a long timeTo value.
	 */
	public void trackUGMEvent(WeFiLocation location, WeANDSFApCategories category, WeFiApAffinity affinity,
							  WeFiAPInfo apInfo, long timeTo);
	
	public void trackCaptiveCheckEvent(String networkName, WeFiLocation location,
						WeANDSFInternetStatus internetStatus,
						boolean enabledByUser, long triggerTimeInMilisec);
	
	
	public void trackException(Throwable t, String... labels);
	
	public void trackEventQuitApp();
	
	public void trackEventServiceStart();
	
	public void trackEventEulaAccept();
	
	public void trackEventEulaClose();
	
	public void trackEventEulaNotifCleared();
	
	public void sendEventsNow();
	
	public void trackCnctvtyEvent(WeFiLocation location,
								  long triggerTimeInMilisec,
								  String label,
			   						String... optionalUser);

	/**
	 * Exposes the Google Analytics EasyTracker itself, for callers that need it beyond these track
	 * methods.
	 */
	public EasyTracker getTracker();
}
