package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Statistics event: the user tapped a notification (or the Wi-Fi popup), with the access point it
 * was about.
 */
public class NotificationClickedEvent implements WeFiStatEventsITF {
	private WeFiNotifClickType m_notifType;
	/** the access point the notification was about, may be null */
	private WeFiAPInfo m_ap;

	public NotificationClickedEvent(WeFiNotifClickType notifType, WeFiAPInfo ap) {
		m_notifType = notifType;
		m_ap = ap;
	}

	@Override
	public StatEventType getType() {
		return StatEventType.NOTIFICATION_CLICKED;
	}

	public WeFiNotifClickType getNotifType() {
		return m_notifType;
	}

	protected NotificationClickedEvent(Parcel in) {
		int notifTypeOrd = in.readInt();
		m_notifType = notifTypeOrd < 0 ? null : WeFiNotifClickType.values()[notifTypeOrd];
		m_ap = in.readParcelable(WeFiAPInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_notifType == null ? -1 : m_notifType.ordinal());
		dest.writeParcelable(m_ap, flags);
	}

	public static final Parcelable.Creator<NotificationClickedEvent> CREATOR = new Parcelable.Creator<NotificationClickedEvent>() {
		public NotificationClickedEvent createFromParcel(Parcel in) {
			return new NotificationClickedEvent(in);
		}

		public NotificationClickedEvent[] newArray(int size) {
			return new NotificationClickedEvent[size];
		}
	};
}
