package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Commands a client sends to the engine through sendInternalCmds.
 */
public enum WeFiInternalCmds implements Parcelable {
	DISCONNECT,
	DO_INTERNET_TEST,
	FORCE_WISPR_LOGIN,
	GET_FILE_LIST,
	GET_PREFERENCE_LIST,
	GET_PROFILE_LIST,
	GET_SESSIONS,
	GET_WEFI_TECH_STATE,
	NOTIFY_NOTIF_CLEARED,
	NOTIFY_SPOC_DISPLAYED,
	REQUEST_LOCATION,
	REQUEST_REALM_LIST,
	SET_DEFAULT_NOTIF_SETTINGS,
	STOP_FOREGROUND_SERVICE;

	public static final Parcelable.Creator<WeFiInternalCmds> CREATOR = new Parcelable.Creator<WeFiInternalCmds>() {
		public WeFiInternalCmds createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiInternalCmds[] newArray(int size) {
			return new WeFiInternalCmds[size];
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
