package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why a connect request ended, sent to clients by onConnectRequestEnded.
 */
public enum WeFiConnectEndReason implements Parcelable {
	MANUAL_DISCONNECT;

	public static final Parcelable.Creator<WeFiConnectEndReason> CREATOR = new Parcelable.Creator<WeFiConnectEndReason>() {
		public WeFiConnectEndReason createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiConnectEndReason[] newArray(int size) {
			return new WeFiConnectEndReason[size];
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
