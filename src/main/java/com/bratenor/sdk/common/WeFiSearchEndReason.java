package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why a search for internet ended, sent to clients by onInternetSearchEnded.
 */
public enum WeFiSearchEndReason implements Parcelable {
	;

	public static final Parcelable.Creator<WeFiSearchEndReason> CREATOR = new Parcelable.Creator<WeFiSearchEndReason>() {
		public WeFiSearchEndReason createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiSearchEndReason[] newArray(int size) {
			return new WeFiSearchEndReason[size];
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
