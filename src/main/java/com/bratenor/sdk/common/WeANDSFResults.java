package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a client request or of the client's init, as the SDK reports it to its observer.
 * The key results (INVALID_KEY, KEY_EXPIRED, KEY_LEVEL_TOO_LOW) are only reported here; no key check is made.
 */
public enum WeANDSFResults implements Parcelable {
	OK,
	GENERAL_ERROR,
	NETWORK_ERROR,
	NO_INTERNET,
	INVALID_SEARCH_FILTER,
	SEARCH_FILES_NOT_FOUND,
	FLOODGATE_LIMT_REACHED,
	BIND_REQUEST_IN_CLIENT_QUEUE,
	BIND_IN_PROGRESS,
	BINDING_SUCCESSFULL,
	BINDING_FAILED,
	INIT_IN_PROGRESS_ON_CLIENT,
	INIT_IN_PROGRESS_ON_SERVICE,
	EULA_NOT_ACCEPTED,
	INVALID_KEY,
	KEY_EXPIRED,
	KEY_LEVEL_TOO_LOW,
	INIT_FAILED_NOT_ALLOWED_BY_CARRIER,
	INIT_FAILED_WEFI_ALREADY_INSTALLED,
	INIT_FAILED_NOT_MASTER_WEFI_APP,
	INIT_FAILED_DORMANT_MODE;

	public static final Parcelable.Creator<WeANDSFResults> CREATOR = new Parcelable.Creator<WeANDSFResults>() {
		public WeANDSFResults createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeANDSFResults[] newArray(int size) {
			return new WeANDSFResults[size];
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
