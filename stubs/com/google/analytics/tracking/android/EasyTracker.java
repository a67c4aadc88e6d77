package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for EasyTracker of the Google Analytics SDK for Android v3
 * (libGoogleAnalyticsServices.jar), which no package registry serves. It keeps the SDK's calls
 * that infra/AnalyticsManager makes (getInstance, send, dispatchLocal) and, having no Analytics
 * server to talk to, writes each hit to Android's log instead of sending it.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker s_instance;

	private final List<Map<String, String>> m_pendingHits = new ArrayList<Map<String, String>>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context ctx) {
		if (s_instance == null) {
			s_instance = new EasyTracker();
		}
		return s_instance;
	}

	/**
	 * Queues one hit (its fields by parameter name, such as "&t" for the hit type).
	 */
	public synchronized void send(Map<String, String> params) {
		m_pendingHits.add(params);
	}

	/**
	 * Dispatches the queued hits at once (in the real SDK, GAServiceManager's dispatchLocal): here
	 * they are written to the log.
	 */
	public synchronized void dispatchLocal() {
		for (Map<String, String> hit : m_pendingHits) {
			Log.i(TAG, "hit " + hit);
		}
		m_pendingHits.clear();
	}
}
