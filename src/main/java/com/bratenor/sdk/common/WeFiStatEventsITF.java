package com.bratenor.sdk.common;

import android.os.Parcelable;

/**
 * A statistics event a client sends to the engine (sendStatisticsEvent); the engine hands it on to
 * its listeners by onStatisticEventSent. getType() tells which event class it is.
 */
public interface WeFiStatEventsITF extends Parcelable {

	/** The kinds of statistics event, one for each event class */
	public enum StatEventType {
		NOTIFICATION_CLICKED,
		ACTIVITY_OPENED,
		UGM_CLICKED
	}

	StatEventType getType();
}
