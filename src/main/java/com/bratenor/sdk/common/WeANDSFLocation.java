package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place given to a search, in degrees.
 */
public class WeANDSFLocation implements Parcelable {
	private double m_latitude;
	private double m_longitude;

	public WeANDSFLocation() {
	}

	public void setLatitude(double latitude) {
		m_latitude = latitude;
	}

	public void setLongitude(double longitude) {
		m_longitude = longitude;
	}

	public double getLatitude() {
		return m_latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	protected WeANDSFLocation(Parcel in) {
		m_latitude = in.readDouble();
		m_longitude = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(m_latitude);
		dest.writeDouble(m_longitude);
	}

	public static final Parcelable.Creator<WeANDSFLocation> CREATOR = new Parcelable.Creator<WeANDSFLocation>() {
		public WeANDSFLocation createFromParcel(Parcel in) {
			return new WeANDSFLocation(in);
		}

		public WeANDSFLocation[] newArray(int size) {
			return new WeANDSFLocation[size];
		}
	};
}
