package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The version of the engine service's SDK interface, sent to clients by
 * onWeFiSdkServiceVersionReceived.
 */
public enum WeFiSdkServiceVersion implements Parcelable {
	;

	public static final Parcelable.Creator<WeFiSdkServiceVersion> CREATOR = new Parcelable.Creator<WeFiSdkServiceVersion>() {
		public WeFiSdkServiceVersion createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiSdkServiceVersion[] newArray(int size) {
			return new WeFiSdkServiceVersion[size];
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
