package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Wi-Fi profile (configured network) in the list the engine sends on GET_PROFILE_LIST.
 */
public class WeFiDetailedWiFiConf implements Parcelable {

	/** Its readers take no field of a profile: the list tells how many there are. */
	public WeFiDetailedWiFiConf() {
	}

	protected WeFiDetailedWiFiConf(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<WeFiDetailedWiFiConf> CREATOR = new Parcelable.Creator<WeFiDetailedWiFiConf>() {
		public WeFiDetailedWiFiConf createFromParcel(Parcel in) {
			return new WeFiDetailedWiFiConf(in);
		}

		public WeFiDetailedWiFiConf[] newArray(int size) {
			return new WeFiDetailedWiFiConf[size];
		}
	};
}
