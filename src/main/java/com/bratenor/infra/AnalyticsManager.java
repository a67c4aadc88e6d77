package com.bratenor.infra;

import com.google.analytics.tracking.android.EasyTracker;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * IAnalyticsManager over Google Analytics' EasyTracker: each track call sends one hit (event,
 * timing, screen view or exception), unless the process's analytics preferences turn analytics
 * off. Made on first use, for the process's SingleWeFiApp.
 */
public class AnalyticsManager implements IAnalyticsManager {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Analytics);
	private static final String LABEL_SEPARATOR = "|";

	private static AnalyticsManager s_instance;

	private final EasyTracker m_tracker;
	private final IAnalyticsPrefs m_prefs;

	private AnalyticsManager(SingleWeFiApp app) {
		m_prefs = app.getAnalyticsPrefs();
		m_tracker = EasyTracker.getInstance(app.App());
	}

	public static synchronized AnalyticsManager getInstance() {
		if (s_instance == null) {
			s_instance = new AnalyticsManager(SingleWeFiApp.getInstance());
		}
		return s_instance;
	}

	@Override
	public void trackEvent(String category, long value, String... labels) {
		String action = (labels.length > 0) ? labels[0] : category;
		StringBuilder label = new StringBuilder();
		for (int i = 1; i < labels.length; i++) {
			if (i > 1) {
				label.append(LABEL_SEPARATOR);
			}
			label.append(labels[i]);
		}
		sendEvent(category, action, label.toString(), value);
	}

	@Override
	public void trackPerformanceMeasured(String description, String functionName, int value) {
		sendTiming(description, functionName, value);
	}

	@Override
	public void trackActivityPageview(String pageName) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "appview");
		hit.put("&cd", pageName);
		send(hit);
	}

	@Override
	public void trackActivitySesstionTimed(String sessionName, int value) {
		sendTiming("Session", sessionName, value);
	}

	@Override
	public void trackInstallEvent() {
		sendEvent("Campaign", "Install", m_prefs.getInstallationTag(), 1L);
		m_prefs.setInstallEventSent(true);
	}

	@Override
	public void trackUpgradeEvent() {
		sendEvent("Campaign", "Upgrade", WeFiVersionManager.weFiVer(), 1L);
		m_prefs.setUpgradeEventSent(true);
	}

	@Override
	public void trackUGMEvent(WeFiLocation location, WeANDSFApCategories category, WeFiApAffinity affinity,
			WeFiAPInfo apInfo, long timeTo) {
		String ssid = (apInfo == null) ? null : apInfo.getSSID();
		sendEvent("UGM", String.valueOf(category),
				join(String.valueOf(affinity), ssid, locationLabel(location)), timeTo);
	}

	@Override
	public void trackCaptiveCheckEvent(String networkName, WeFiLocation location,
			WeANDSFInternetStatus internetStatus, boolean enabledByUser, long triggerTimeInMilisec) {
		sendEvent("CaptiveCheck", String.valueOf(internetStatus),
				join(networkName, String.valueOf(enabledByUser), locationLabel(location)), triggerTimeInMilisec);
	}

	@Override
	public void trackException(Throwable t, String... labels) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		hit.put("&exd", join(String.valueOf(t), join(labels)));
		hit.put("&exf", "0");
		send(hit);
	}

	@Override
	public void trackEventQuitApp() {
		sendEvent("App", "Quit", "", 1L);
	}

	@Override
	public void trackEventServiceStart() {
		sendEvent("App", "ServiceStart", "", 1L);
	}

	@Override
	public void trackEventEulaAccept() {
		sendEvent("EULA", "Accept", "", 1L);
	}

	@Override
	public void trackEventEulaClose() {
		sendEvent("EULA", "Close", "", 1L);
	}

	@Override
	public void trackEventEulaNotifCleared() {
		sendEvent("EULA", "NotifCleared", "", 1L);
	}

	@Override
	public void sendEventsNow() {
		m_tracker.dispatchLocal();
	}

	@Override
	public void trackCnctvtyEvent(WeFiLocation location, long triggerTimeInMilisec, String label,
			String... optionalUser) {
		sendEvent("Connectivity", label, join(join(optionalUser), locationLabel(location)), triggerTimeInMilisec);
	}

	@Override
	public EasyTracker getTracker() {
		return m_tracker;
	}

	private void sendEvent(String category, String action, String label, long value) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "event");
		hit.put("&ec", category);
		hit.put("&ea", action);
		hit.put("&el", label);
		hit.put("&ev", String.valueOf(value));
		send(hit);
	}

	private void sendTiming(String category, String variable, long millis) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "timing");
		hit.put("&utc", category);
		hit.put("&utv", variable);
		hit.put("&utt", String.valueOf(millis));
		send(hit);
	}

	private void send(Map<String, String> hit) {
		if (m_prefs.useGoogleAnalytics()) {
			LOG.d("send: ", hit);
			m_tracker.send(hit);
		}
	}

	private static String locationLabel(WeFiLocation location) {
		if (location == null) {
			return "";
		}
		return String.format(Locale.US, "%.3f,%.3f", location.getLatitude(), location.getLongitude());
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(LABEL_SEPARATOR);
			}
			sb.append(parts[i] == null ? "" : parts[i]);
		}
		return sb.toString();
	}
}
