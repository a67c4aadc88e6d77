package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A network found by a search in the vicinity: its SSID, category, venue and distance.
 */
public class WeANDSFSearchResponse implements Parcelable {
	private String m_ssid;
	private WeANDSFApCategories m_category;
	private WeANDSFVenue m_venue;
	/** from the search focus, in metres */
	private double m_distance;

	public WeANDSFSearchResponse() {
	}

	public String getSSID() {
		return m_ssid;
	}

	public WeANDSFApCategories getCategory() {
		return m_category;
	}

	public WeANDSFVenue getVenue() {
		return m_venue;
	}

	public double getDistance() {
		return m_distance;
	}

	public void setSSID(String ssid) {
		m_ssid = ssid;
	}

	public void setCategory(WeANDSFApCategories category) {
		m_category = category;
	}

	public void setVenue(WeANDSFVenue venue) {
		m_venue = venue;
	}

	public void setDistance(double distance) {
		m_distance = distance;
	}

	protected WeANDSFSearchResponse(Parcel in) {
		m_ssid = in.readString();
		int categoryOrd = in.readInt();
		m_category = categoryOrd < 0 ? null : WeANDSFApCategories.values()[categoryOrd];
		m_venue = in.readParcelable(WeANDSFVenue.class.getClassLoader());
		m_distance = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_ssid);
		dest.writeInt(m_category == null ? -1 : m_category.ordinal());
		dest.writeParcelable(m_venue, flags);
		dest.writeDouble(m_distance);
	}

	public static final Parcelable.Creator<WeANDSFSearchResponse> CREATOR = new Parcelable.Creator<WeANDSFSearchResponse>() {
		public WeANDSFSearchResponse createFromParcel(Parcel in) {
			return new WeANDSFSearchResponse(in);
		}

		public WeANDSFSearchResponse[] newArray(int size) {
			return new WeANDSFSearchResponse[size];
		}
	};
}
