package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of the communication cache download, sent to clients by OnCommCacheStateChanged.
 */
public enum CommCacheState implements Parcelable {
	DOWNLOAD_START,
	DOWNLOAD_COMPLETE;

	public static final Parcelable.Creator<CommCacheState> CREATOR = new Parcelable.Creator<CommCacheState>() {
		public CommCacheState createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public CommCacheState[] newArray(int size) {
			return new CommCacheState[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}
}
