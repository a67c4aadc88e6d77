package com.bratenor.ui.base.tracker;

import android.app.Activity;
import android.os.SystemClock;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiActivityType;

/**
 * Times how long a screen is displayed: trackStartDisplaying (onResume) sends a page view of the
 * screen's type, trackStopDisplaying (onPause) sends the seconds it was shown as a timed session.
 * A screen without a type is not tracked. A failing analytics call is reported and never reaches
 * the screen.
 */
public class ActivityTracker {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private final Activity m_activity;
	private WeFiActivityType m_type;
	private long m_startTime;

	public ActivityTracker(Activity activity) {
		m_activity = activity;
	}

	public void trackStartDisplaying(WeFiActivityType type) {
		m_type = type;
		if (m_type == null) {
			return;
		}
		m_startTime = SystemClock.elapsedRealtime();
		LOG.d("ActivityTracker start ", m_type, " (", m_activity.getClass().getSimpleName(), ")");
		try {
			AnalyticsManager.getInstance().trackActivityPageview(m_type.name());
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t, "type=", m_type);
		}
	}

	public void trackStopDisplaying() {
		if (m_type == null) {
			return;
		}
		int seconds = (int) ((SystemClock.elapsedRealtime() - m_startTime) / 1000);
		LOG.d("ActivityTracker stop ", m_type, " after ", seconds, "s");
		try {
			AnalyticsManager.getInstance().trackActivitySesstionTimed(m_type.name(), seconds);
		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t, "type=", m_type);
		}
		m_type = null;
	}
}
