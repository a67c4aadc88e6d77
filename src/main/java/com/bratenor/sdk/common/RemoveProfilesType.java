package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which Wi-Fi profiles a client asks the engine to remove.
 */
public enum RemoveProfilesType implements Parcelable {
	/** The open profiles, the ones the device can make again by itself. */
	OPEN_PROFILES,
	/** Every profile, the encrypted ones with their passwords too. */
	ALL_PROFILES;

	public static final Parcelable.Creator<RemoveProfilesType> CREATOR = new Parcelable.Creator<RemoveProfilesType>() {
		public RemoveProfilesType createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public RemoveProfilesType[] newArray(int size) {
			return new RemoveProfilesType[size];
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
