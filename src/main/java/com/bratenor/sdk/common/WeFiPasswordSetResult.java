package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of setting a network password, sent to clients by onPasswordSet.
 */
public enum WeFiPasswordSetResult implements Parcelable {
	;

	public static final Parcelable.Creator<WeFiPasswordSetResult> CREATOR = new Parcelable.Creator<WeFiPasswordSetResult>() {
		public WeFiPasswordSetResult createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiPasswordSetResult[] newArray(int size) {
			return new WeFiPasswordSetResult[size];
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
