package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A network handed to the engine for prioritising.
 */
public class WeANDSFNetworkInfo implements Parcelable {

	protected WeANDSFNetworkInfo(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<WeANDSFNetworkInfo> CREATOR = new Parcelable.Creator<WeANDSFNetworkInfo>() {
		public WeANDSFNetworkInfo createFromParcel(Parcel in) {
			return new WeANDSFNetworkInfo(in);
		}

		public WeANDSFNetworkInfo[] newArray(int size) {
			return new WeANDSFNetworkInfo[size];
		}
	};
}
