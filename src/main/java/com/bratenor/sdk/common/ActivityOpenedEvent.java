package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Statistics event: the user opened one of the app's screens.
 */
public class ActivityOpenedEvent implements WeFiStatEventsITF {
	private WeFiActivityType m_activityType;

	public ActivityOpenedEvent(WeFiActivityType activityType) {
		m_activityType = activityType;
	}

	@Override
	public StatEventType getType() {
		return StatEventType.ACTIVITY_OPENED;
	}

	public WeFiActivityType getActivityType() {
		return m_activityType;
	}

	protected ActivityOpenedEvent(Parcel in) {
		int activityTypeOrd = in.readInt();
		m_activityType = activityTypeOrd < 0 ? null : WeFiActivityType.values()[activityTypeOrd];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_activityType == null ? -1 : m_activityType.ordinal());
	}

	public static final Parcelable.Creator<ActivityOpenedEvent> CREATOR = new Parcelable.Creator<ActivityOpenedEvent>() {
		public ActivityOpenedEvent createFromParcel(Parcel in) {
			return new ActivityOpenedEvent(in);
		}

		public ActivityOpenedEvent[] newArray(int size) {
			return new ActivityOpenedEvent[size];
		}
	};
}
