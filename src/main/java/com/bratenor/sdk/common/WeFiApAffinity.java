package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the user relates to an access point (home, work, hotspot...).
 */
public enum WeFiApAffinity implements Parcelable {
	APA_NONE,
	APA_HOME_OR_FRIEND,
	APA_WORKPLACE,
	APA_MOBILE_HOTSPOT,
	APA_OTHER_LOCAL;

	public static final Parcelable.Creator<WeFiApAffinity> CREATOR = new Parcelable.Creator<WeFiApAffinity>() {
		public WeFiApAffinity createFromParcel(Parcel in) {
			return values()[in.readInt()];
		}

		public WeFiApAffinity[] newArray(int size) {
			return new WeFiApAffinity[size];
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
