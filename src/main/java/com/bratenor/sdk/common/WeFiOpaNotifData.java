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

	public String getText() {
		return m_text;
	}

	public boolean getClearable() {
		return m_clearable;
	}

	protected WeFiOpaNotifData(Parcel in) {
		m_text = in.readString();
		m_clearable = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_text);
		dest.writeInt(m_clearable ? 1 : 0);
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
