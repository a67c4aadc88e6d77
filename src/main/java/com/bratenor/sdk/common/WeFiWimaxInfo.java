package com.bratenor.sdk.common;

import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WiMAX network of the device.
 */
public class WeFiWimaxInfo implements Parcelable {
	/** null without WiMAX */
	private NetworkInfo m_wimaxNetworkInfo;

	public NetworkInfo getWimaxNetworkInfo() {
		return m_wimaxNetworkInfo;
	}

	protected WeFiWimaxInfo(Parcel in) {
		m_wimaxNetworkInfo = in.readParcelable(NetworkInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(m_wimaxNetworkInfo, flags);
	}

	public static final Parcelable.Creator<WeFiWimaxInfo> CREATOR = new Parcelable.Creator<WeFiWimaxInfo>() {
		public WeFiWimaxInfo createFromParcel(Parcel in) {
			return new WeFiWimaxInfo(in);
		}

		public WeFiWimaxInfo[] newArray(int size) {
			return new WeFiWimaxInfo[size];
		}
	};
}
