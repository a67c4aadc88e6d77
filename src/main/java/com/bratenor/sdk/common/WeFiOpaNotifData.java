package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification the server pushed (OPA) for the engine to show.
 */
public class WeFiOpaNotifData implements Parcelable {
	private String m_text;
	/** the user may swipe it away */
	private boolean m_clearable;
	/** null when the notification gives none */
	private String m_title;

	public WeFiOpaNotifData(String text, String title, boolean clearable) {
		m_text = text;
		m_title = title;
		m_clearable = clearable;
	}

	public String getText() {
		return m_text;
	}

	public boolean getClearable() {
		return m_clearable;
	}

	public String getTitle() {
		return m_title;
	}

	protected WeFiOpaNotifData(Parcel in) {
		m_text = in.readString();
		m_clearable = in.readInt() != 0;
		m_title = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_text);
		dest.writeInt(m_clearable ? 1 : 0);
		dest.writeString(m_title);
	}

	public static final Parcelable.Creator<WeFiOpaNotifData> CREATOR = new Parcelable.Creator<WeFiOpaNotifData>() {
		public WeFiOpaNotifData createFromParcel(Parcel in) {
			return new WeFiOpaNotifData(in);
		}

		public WeFiOpaNotifData[] newArray(int size) {
			return new WeFiOpaNotifData[size];
		}
	};
}
