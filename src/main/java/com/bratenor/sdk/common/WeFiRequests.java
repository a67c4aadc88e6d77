package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The client requests that the engine answers asynchronously; named in onRequestError.
 */
public enum WeFiRequests implements Parcelable {
	OPEN_FILE,
	SET_USER_PREFERENCE,
	SEARCH_NETWORKS_IN_VICINITY,
	COUNT_NETWORKS_IN_VICINITY;

	public static final Parcelable.Creator<WeFiRequests> CREATOR = new Parcelable.Creator<WeFiRequests>() {
		public WeFiRequests createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiRequests[] newArray(int size) {
			return new WeFiRequests[size];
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
