package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The venue of a network found by a search: its place and address.
 */
public class WeANDSFVenue implements Parcelable {
	private double m_latitude;
	private double m_longitude;
	private String m_street;
	private String m_city;

	public WeANDSFVenue(double latitude, double longitude, String street, String city) {
		m_latitude = latitude;
		m_longitude = longitude;
		m_street = street;
		m_city = city;
	}

	public double getLatitude() {
		return m_latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public String getStreet() {
		return m_street;
	}

	public String getCity() {
		return m_city;
	}

	protected WeANDSFVenue(Parcel in) {
		m_latitude = in.readDouble();
		m_longitude = in.readDouble();
		m_street = in.readString();
		m_city = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(m_latitude);
		dest.writeDouble(m_longitude);
		dest.writeString(m_street);
		dest.writeString(m_city);
	}

	public static final Parcelable.Creator<WeANDSFVenue> CREATOR = new Parcelable.Creator<WeANDSFVenue>() {
		public WeANDSFVenue createFromParcel(Parcel in) {
			return new WeANDSFVenue(in);
		}

		public WeANDSFVenue[] newArray(int size) {
			return new WeANDSFVenue[size];
		}
	};
}
