package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which part of the extended state changed, sent with OnExtendedStateChanged.
 */
public enum WeFiSdkStateChangedEvents implements Parcelable {
	AirplaneModeChanged,
	CellDataStateChanged,
	CellPhoneTypeChanged,
	CellServiceStateChanged,
	CellSignalStrengthChanged,
	CellTypeChanged,
	DataAvailableChanged,
	UGMUpdateFinished,
	WiMaxtateChanged;

	public static final Parcelable.Creator<WeFiSdkStateChangedEvents> CREATOR = new Parcelable.Creator<WeFiSdkStateChangedEvents>() {
		public WeFiSdkStateChangedEvents createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiSdkStateChangedEvents[] newArray(int size) {
			return new WeFiSdkStateChangedEvents[size];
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
